/*
 * Runnable that deletes one named file through the given file manager when run.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Deletes an audio segment file of the voiceprint, if it is there.
 */
class NVSLVoiceprint$1 implements Runnable {
    final NVSLVoiceprint voiceprint;
    final FileManager fileManager;
    final String fileName;

    NVSLVoiceprint$1(NVSLVoiceprint voiceprint, FileManager fileManager, String fileName) {
        this.voiceprint = voiceprint;
        this.fileManager = fileManager;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The existence check means delete is only asked for a file that is present, so a second
        // run does nothing more.
        if (this.fileManager.exists(this.fileName)) {
            this.fileManager.delete(this.fileName);
        }
    }
}

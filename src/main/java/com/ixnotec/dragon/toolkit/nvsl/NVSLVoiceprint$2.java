package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Deletes a removed audio segment file of the voiceprint, if it is there.
 */
final class NVSLVoiceprint$2 extends NVSLVoiceprint$1 {

    NVSLVoiceprint$2(NVSLVoiceprint voiceprint, FileManager fileManager, String fileName) {
        super(voiceprint, fileManager, fileName);
    }
}

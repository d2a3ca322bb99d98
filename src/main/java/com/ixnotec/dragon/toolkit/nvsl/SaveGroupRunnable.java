/*
 * Writes the group's JSON as UTF-8 to the file named by CreateGroupRunnable.fileName for the group
 * id, then reports through CreateGroupRunnable.report, so saving and creating reach listeners the
 * same way. Any exception while opening, writing or closing is logged and becomes a FILE_ERROR; a
 * null error means the group was saved.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.OutputStream;

/**
 * Writes the group as JSON to its file.
 */
final class SaveGroupRunnable implements Runnable {
    final BaseNVSLIdentifier identifier;
    final NVSLGroup group;
    final NVSLIdentifier$GroupListener listener;

    SaveGroupRunnable(BaseNVSLIdentifier identifier, NVSLGroup group, NVSLIdentifier$GroupListener listener) {
        this.identifier = identifier;
        this.group = group;
        this.listener = listener;
    }

    @Override
    public void run() {
        NVSLError error = null;
        try {
            OutputStream out = this.identifier.fileManager.openFileForWriting(CreateGroupRunnable.fileName(this.group.getGroupId()));
            try {
                out.write(this.group.toJSON().toString().getBytes("UTF-8"));
            } finally {
                // Closed in finally so a failed write still releases the file.
                out.close();
            }
        } catch (Exception e) {
            Logger.error(this, "Unable to save group " + this.group.getGroupId(), e);
            error = new NVSLError(NVSLError$Reason.FILE_ERROR);
        }
        CreateGroupRunnable.report(this.identifier, this.listener, this.group, error);
    }
}

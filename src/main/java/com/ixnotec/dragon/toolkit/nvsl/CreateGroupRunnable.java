package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Gives the group with the id: the one saved under it (SaveGroupRunnable), else a new, empty one.
 * A saved group that can't be read is a FILE_ERROR.
 */
final class CreateGroupRunnable implements Runnable {
    final BaseNVSLIdentifier identifier;
    final String groupId;
    final NVSLIdentifier$GroupListener listener;

    CreateGroupRunnable(BaseNVSLIdentifier identifier, String groupId, NVSLIdentifier$GroupListener listener) {
        this.identifier = identifier;
        this.groupId = groupId;
        this.listener = listener;
    }

    /** The file a group is saved in. */
    static String fileName(String groupId) {
        return groupId + ".grp";
    }

    /** Tells the listener, if there is one, on the callback handler. */
    static void report(final BaseNVSLIdentifier identifier, final NVSLIdentifier$GroupListener listener, final NVSLGroup group, final NVSLError error) {
        if (listener != null) {
            identifier.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGroupDone(identifier, group, error);
                }
            });
        }
    }

    @Override
    public void run() {
        String file = fileName(this.groupId);
        if (!this.identifier.fileManager.exists(file)) {
            report(this.identifier, this.listener, new NVSLGroup(this.groupId), null);
            return;
        }
        NVSLGroup group = null;
        try {
            InputStream in = this.identifier.fileManager.openFileForReading(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                group = NVSLGroup.createFromJSON(new JSONObject(bytes.toString("UTF-8")));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error(this, "Unable to read group " + this.groupId, e);
        }
        report(this.identifier, this.listener, group, group == null ? new NVSLError(NVSLError$Reason.FILE_ERROR) : null);
    }
}

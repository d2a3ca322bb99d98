/*
 * Deletes a group's .grp file, named by CreateGroupRunnable.fileName, and reports through
 * CreateGroupRunnable.report on the callback handler.
 */
package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Deletes the group's file; its speakers were removed before.
 */
final class DeleteGroupRunnable implements Runnable {
    final BaseNVSLIdentifier identifier;
    final NVSLGroup group;
    final NVSLIdentifier$GroupListener listener;

    DeleteGroupRunnable(BaseNVSLIdentifier identifier, NVSLGroup group, NVSLIdentifier$GroupListener listener) {
        this.identifier = identifier;
        this.group = group;
        this.listener = listener;
    }

    @Override
    public void run() {
        String file = CreateGroupRunnable.fileName(this.group.getGroupId());
        // A file that does not exist counts as deleted, so only a failed delete gives FILE_ERROR.
        // The group is reported in both cases.
        boolean deleted = !this.identifier.fileManager.exists(file) || this.identifier.fileManager.delete(file);
        CreateGroupRunnable.report(this.identifier, this.listener, this.group, deleted ? null : new NVSLError(NVSLError$Reason.FILE_ERROR));
    }
}

package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Told when a group has been created (or loaded from storage), saved or deleted; the error is
 * null on success.
 */
public interface NVSLIdentifier$GroupListener {
    void onGroupDone(NVSLIdentifier identifier, NVSLGroup group, NVSLError error);
}

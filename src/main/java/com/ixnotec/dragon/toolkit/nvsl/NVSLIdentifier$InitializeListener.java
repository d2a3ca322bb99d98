package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Told when the engine is initialized; the error is null on success.
 */
public interface NVSLIdentifier$InitializeListener {
    void onInitialized(NVSLIdentifier identifier, NVSLError error);
}

/*
 * Told after the native engine is destroyed and the identifier marked released.
 */
package com.ixnotec.dragon.toolkit.nvsl;

public interface NVSLIdentifier$ReleaseListener {
    void onReleased(NVSLIdentifier identifier);
}

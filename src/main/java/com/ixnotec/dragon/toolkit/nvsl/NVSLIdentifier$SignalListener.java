package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Told what the engine has measured of the audio taken so far.
 */
public interface NVSLIdentifier$SignalListener {
    void onSignalUpdate(NVSLIdentifier identifier, NVSLAudioInfo info);
}

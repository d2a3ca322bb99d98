package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Called by the native engine while it runs an operation.
 */
interface InputDeviceListener {
    void onCanceled();

    /** Fills the buffer with audio and returns how many samples it holds, 0 at the end. */
    int onGetAudio(short[] buffer);

    void onIdentificationResult(ResultJni result);

    void onProcessedAudio(AudioInfoJni audioInfo);

    void onStartAudio(String name);

    void onStopAudio(String name);
}

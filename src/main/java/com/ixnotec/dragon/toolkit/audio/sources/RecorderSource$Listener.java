package com.ixnotec.dragon.toolkit.audio.sources;

/**
 * Told on the thread that built the source. After onStopped or onError the listener is dropped.
 */
public interface RecorderSource$Listener {
    void onStarted(RecorderSource source);

    void onStopped(RecorderSource source);

    void onError(RecorderSource source);
}

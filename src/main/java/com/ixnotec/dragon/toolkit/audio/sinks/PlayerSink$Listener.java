package com.ixnotec.dragon.toolkit.audio.sinks;

/**
 * Told on the thread that built the sink when playback has really started (audio went out) and
 * when it has stopped.
 */
public interface PlayerSink$Listener {
    void onStarted(PlayerSink sink);

    void onStopped(PlayerSink sink);
}

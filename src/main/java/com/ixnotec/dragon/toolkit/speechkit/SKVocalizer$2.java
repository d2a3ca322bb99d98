package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink$Listener;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

/**
 * Player listener bound to one text. It reports begin and done, then starts the next text. A sink
 * that is no longer the vocalizer's (after stop) is ignored.
 */
final class SKVocalizer$2 implements PlayerSink$Listener {
    final SKVocalizer vocalizer;
    final Vocalizer activeVocalizer;
    final SKVocalizer$QueuedText request;

    SKVocalizer$2(SKVocalizer vocalizer, Vocalizer activeVocalizer, SKVocalizer$QueuedText request) {
        this.vocalizer = vocalizer;
        this.activeVocalizer = activeVocalizer;
        this.request = request;
    }

    private boolean isCurrent(PlayerSink sink) {
        return this.activeVocalizer == this.vocalizer.vocalizer && this.vocalizer.playerSink == sink;
    }

    @Override
    public final void onStarted(PlayerSink sink) {
        if (isCurrent(sink) && this.vocalizer.listener != null) {
            this.vocalizer.listener.onSpeakingBegin(this.vocalizer, this.request.context);
        }
    }

    @Override
    public final void onStopped(PlayerSink sink) {
        if (isCurrent(sink)) {
            this.vocalizer.playerSink = null;
            sink.disconnectAudioSource();
            if (this.vocalizer.listener != null) {
                this.vocalizer.listener.onSpeakingDone(this.vocalizer, !this.vocalizer.queue.isEmpty(), false, this.request.context);
            }
            // Done is reported before the next text begins.
            this.vocalizer.startNext();
        }
    }
}

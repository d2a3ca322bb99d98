package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.LinkedList;

/**
 * Speaks TTS strings using a Vocalizer.
 */
public class SKVocalizer {
    /**
     * Holds SKVocalizer$QueuedText entries that have not started yet. The playing entry has
     * already been removed.
     */
    final LinkedList queue;
    final Vocalizer vocalizer;
    final SKVocalizer$Listener listener;
    /**
     * The sink of the text being spoken, null when idle. SKVocalizer$2 clears it when the text is
     * done.
     */
    PlayerSink playerSink;
    
    SKVocalizer(final Vocalizer vocalizer, final SKVocalizer$Listener listener) {
        this.vocalizer = vocalizer;
        this.listener = listener;
        this.queue = new LinkedList();
    }
    
    /**
     * Cancels TTS on the shared Vocalizer, tears down the sink, and drops all queued text.
     */
    final void stop() {
        if (this.vocalizer != null) {
            this.vocalizer.cancelTts();
        }
        if (this.playerSink != null) {
            this.playerSink.disconnectAudioSource();
            this.playerSink.stopPlaying();
            this.playerSink = null;
        }
        this.queue.clear();
    }
    
    final void startNext() {
        if (!this.queue.isEmpty()) {
            // Captured for the player listener's identity check against this kit's vocalizer.
            final Vocalizer activeVocalizer = this.vocalizer;
            final SKVocalizer$QueuedText pendingRequest = (SKVocalizer$QueuedText) this.queue.remove();
            // The request context is passed to generateTts alongside the listener.
            final AudioSource speakString = this.vocalizer.generateTts(pendingRequest.text, new SKVocalizer$1(this, pendingRequest), pendingRequest.context);
            this.playerSink = new SpeakerPlayerSink(speakString.getAudioType());
            this.playerSink.connectAudioSource(speakString);
            this.playerSink.startPlaying(new SKVocalizer$2(this, activeVocalizer, pendingRequest));
        }
    }
    
    /**
     * Cancels the current speech stream and clears the queue.
     */
    public void cancel() {
        this.stop();
    }
    
    /**
     * Generates a speech stream for the given text.
     * @param text The text to speak.
     * @param context A reference for the speech string. SpeechKit does not modify this object; instead,
     * it returns the object to the calling application by means of the onSpeakingDone method.
     */
    public void speakString(final String text, final Object context) {
        // The text must pass checkArgument. The context is not checked and may be anything.
        Preconditions.checkArgument("text", text);
        this.queue.add(new SKVocalizer$QueuedText(text, context));
        // Starts at once only when idle. Otherwise the text waits until SKVocalizer$2 reports the
        // current one done.
        if (this.playerSink == null) {
            this.startNext();
        }
    }
}

/*
 * Tracks speaker playback for one cloud TTS request. It reports speaking begin when the sink
 * starts, and when the sink stops it reports done and moves on to the next queued request. Like
 * SKCloudVocalizer$1, it acts only while its CloudVocalizer is still the owner's active one.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink$Listener;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;

final class SKCloudVocalizer$2 implements PlayerSink$Listener
{
    final SKCloudVocalizer vocalizer;
    final CloudVocalizer requestVocalizer;
    final SKCloudVocalizer$QueuedSpeech request;
    
    SKCloudVocalizer$2(final SKCloudVocalizer vocalizer, final CloudVocalizer requestVocalizer, final SKCloudVocalizer$QueuedSpeech request) {
        this.vocalizer = vocalizer;
        this.requestVocalizer = requestVocalizer;
        this.request = request;
    }
    
    @Override
    public final void onStarted(final PlayerSink playerSink) {
        if (this.requestVocalizer == this.vocalizer.activeVocalizer && this.vocalizer.listener != null) {
            this.vocalizer.listener.onSpeakingBegin(this.vocalizer, this.request.context);
        }
    }
    
    @Override
    public final void onStopped(final PlayerSink playerSink) {
        if (this.requestVocalizer == this.vocalizer.activeVocalizer) {
            // Cleared before stopPlayback, so that call does not cancel the finished vocalizer,
            // and before startNext, which installs a new one.
            this.vocalizer.activeVocalizer = null;
            this.vocalizer.stopPlayback();
            if (this.vocalizer.listener != null) {
                // True while more requests wait. No error is passed.
                this.vocalizer.listener.onSpeakingDone(this.vocalizer, this.vocalizer.pendingRequests.isEmpty() ^ true, null, this.request.context);
            }
            // Does nothing on an empty queue. That leaves activeVocalizer null, so the next
            // speakString starts at once.
            this.vocalizer.startNext();
        }
    }
}

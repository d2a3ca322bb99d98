/*
 * Listens to the Vocalizer's generation callbacks for one queued text of SKVocalizer. Only a
 * failed generation leads to action: it stops the owner and reports every affected request as
 * done.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer$TtsListener;

import java.util.LinkedList;

final class SKVocalizer$1 implements Vocalizer$TtsListener
{
    final SKVocalizer vocalizer;
    final SKVocalizer$QueuedText request;
    
    SKVocalizer$1(final SKVocalizer vocalizer, final SKVocalizer$QueuedText request) {
        this.vocalizer = vocalizer;
        this.request = request;
    }
    
    @Override
    public final void ttsGenerationStarted(final String text, final Object context, final Vocalizer vocalizer) {
        if (this.vocalizer.vocalizer != vocalizer) {}
    }
    
    @Override
    public final void ttsGenerationFinished(final String s, final Object context, final Vocalizer vocalizer, final boolean success) {
        // Ignores callbacks from any other Vocalizer. On a match, it stops playback and reports
        // done for this request and for every queued one. The queue is copied first, because
        // stop() clears it.
        if (this.vocalizer.vocalizer == vocalizer && !success) {
            final LinkedList<SKVocalizer$QueuedText> queued = new LinkedList<SKVocalizer$QueuedText>(this.vocalizer.queue);
            this.vocalizer.stop();
            if (this.vocalizer.listener != null) {
                // The same flags, false and true, are passed for the failed request and for each
                // queued one.
                this.vocalizer.listener.onSpeakingDone(this.vocalizer, false, true, this.request.context);
                for (final SKVocalizer$QueuedText text : queued) {
                    this.vocalizer.listener.onSpeakingDone(this.vocalizer, false, true, text.context);
                }
            }
            // Any texts still in the queue after the callbacks are removed as well.
            this.vocalizer.queue.clear();
        }
    }
    
    @Override
    public final void ttsStreamingStarted(final String text, final Object context, final Vocalizer vocalizer) {
        if (this.vocalizer.vocalizer != vocalizer) {}
    }
    
    @Override
    public final void ttsStreamingFinished(final String text, final Object context, final Vocalizer vocalizer) {
        if (this.vocalizer.vocalizer != vocalizer) {}
    }
}

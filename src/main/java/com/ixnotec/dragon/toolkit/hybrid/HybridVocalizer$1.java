/*
 * Listens to the local vocalizer for the active hybrid request: when generation finishes it
 * reports success or failure to that request's listener, clears the active request and starts the
 * next queued one. A finish that arrives while no request is active does nothing, and the start
 * and streaming events are ignored.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer$TtsListener;

final class HybridVocalizer$1 implements Vocalizer$TtsListener {
    final HybridVocalizer hybridVocalizer;

    HybridVocalizer$1(HybridVocalizer hybridVocalizer) {
        this.hybridVocalizer = hybridVocalizer;
    }

    @Override
    public final void ttsGenerationFinished(String text, Object ttsOpaque, Vocalizer vocalizer, boolean success) {
        if(this.hybridVocalizer.activeRequest != null) {
            HybridVocalizer$Listener listener = this.hybridVocalizer.activeRequest.listener;
            if(success) {
                if(listener != null) {
                    // Passes false, where the cloud success path passes true.
                    listener.onSuccess(false);
                }
            } else {
                // Cuts the caller's pipe from its source so it gets no more audio from the failed
                // run.
                this.hybridVocalizer.activeRequest.pipe.disconnectAudioSource();
                if(listener != null) {
                    listener.onError(new HybridTtsError(null, true));
                }
            }

            this.hybridVocalizer.activeRequest = null;
            this.hybridVocalizer.processNextRequest();
        }

    }

    @Override
    public final void ttsGenerationStarted(String text, Object ttsOpaque, Vocalizer vocalizer) {
    }

    @Override
    public final void ttsStreamingFinished(String text, Object ttsOpaque, Vocalizer vocalizer) {
    }

    @Override
    public final void ttsStreamingStarted(String text, Object ttsOpaque, Vocalizer vocalizer) {
    }
}

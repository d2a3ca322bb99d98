/*
 * Listens to the cloud vocalizer for the active request. On success it feeds the buffered cloud
 * audio through a Speex decoder into the caller's pipe; on error it falls back to local TTS when
 * the request has a local spec, and otherwise reports the error. Both paths first release the
 * vocalizer's single decoder and resampler, since those fields are shared by all requests.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.ResamplerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer$Listener;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer$TtsListener;

final class HybridVocalizer$2 implements CloudVocalizer$Listener {
    final HybridVocalizer vocalizer;
    /**
     * Buffer that received this request's cloud audio; used only on success.
     */
    final BufferingPipe pipe;
    /**
     * Local spec for fallback; null means the request has no local path.
     */
    final Data$Dictionary dictionary;
    /**
     * Receives the local engine's completion, which ends the request on the fallback path.
     */
    final Vocalizer$TtsListener listener;

    HybridVocalizer$2(HybridVocalizer vocalizer, BufferingPipe pipe, Data$Dictionary dictionary, Vocalizer$TtsListener listener) {
        this.vocalizer = vocalizer;
        this.pipe = pipe;
        this.dictionary = dictionary;
        this.listener = listener;
    }

    @Override
    public final void onError(TransactionError error) {
        if(this.vocalizer.activeRequest != null) {
            HybridVocalizer$Listener listener = this.vocalizer.activeRequest.listener;
            // The request stays active here; HybridVocalizer$1 clears it and starts the next one
            // when local generation ends. error may be null, as processNextRequest calls this
            // directly when there is no cloud spec.
            if(this.dictionary != null) {
                this.vocalizer.releasePipes();
                // Resamples local audio to outputAudioType so the caller's pipe gets the same type
                // on either path.
                this.vocalizer.resamplerPipe = new ResamplerPipe(this.vocalizer.outputAudioType);
                this.vocalizer.resamplerPipe.connectAudioSource(this.vocalizer.localVocalizer.generateTts(this.dictionary, this.listener, null));
                this.vocalizer.activeRequest.pipe.connectAudioSource(this.vocalizer.resamplerPipe);
            } else {
                this.vocalizer.activeRequest.pipe.disconnectAudioSource();
                this.vocalizer.activeRequest = null;
                if(listener != null) {
                    listener.onError(new HybridTtsError(error, false));
                }

                this.vocalizer.processNextRequest();
            }
        }

    }

    @Override
    public final void onProcessingStarted() {
    }

    @Override
    public final void onSuccess() {
        if(this.vocalizer.activeRequest != null) {
            HybridVocalizer$Listener listener = this.vocalizer.activeRequest.listener;
            this.vocalizer.releasePipes();
            this.vocalizer.speexPipe = new SpeexDecoderPipe();
            this.vocalizer.speexPipe.connectAudioSource(this.pipe);
            this.vocalizer.activeRequest.pipe.connectAudioSource(this.vocalizer.speexPipe);
            // Cleared before the listener runs, so a request queued from inside onSuccess can
            // start at once.
            this.vocalizer.activeRequest = null;
            if(listener != null) {
                listener.onSuccess(true);
            }

            this.vocalizer.processNextRequest();
        }

    }
}

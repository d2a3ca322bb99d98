/*
 * Queues hybrid text-to-speech requests and runs one at a time, trying the cloud vocalizer first
 * and the local one when the cloud fails or no cloud spec is given. generateTts returns a
 * buffering pipe at once and queues the request; processNextRequest starts the head of the queue
 * only when nothing is active, and the listeners in HybridVocalizer$1 and HybridVocalizer$2 clear
 * activeRequest and call it again when a request ends. The decoder and resampler are single fields
 * reused across requests.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.ResamplerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer$Listener;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.Iterator;
import java.util.LinkedList;

public class HybridVocalizer {
    final Vocalizer localVocalizer;
    private final CloudVocalizer cloudVocalizer;
    private final LinkedList pendingRequests;
    /**
     * Request now being produced, or null; processNextRequest does nothing while it is set.
     */
    HybridVocalizer$TtsRequest activeRequest;
    SpeexDecoderPipe speexPipe;
    ResamplerPipe resamplerPipe;
    /**
     * Always PCM_16k: the type of every pipe returned to callers and the target of local fallback
     * resampling.
     */
    final AudioType outputAudioType;

    public HybridVocalizer(Vocalizer localVocalizer, CloudServices cloudServices) {
        Preconditions.checkNotNull("localVocalizer", localVocalizer);
        Preconditions.checkNotNull("cloudServices", cloudServices);
        this.localVocalizer = localVocalizer;
        this.cloudVocalizer = new CloudVocalizer(cloudServices);
        this.pendingRequests = new LinkedList();
        this.outputAudioType = AudioType.PCM_16k;
    }

    final void processNextRequest() {
        // Anything that finishes a request must clear activeRequest before calling here, or the
        // queue stalls.
        if(this.activeRequest == null && !this.pendingRequests.isEmpty()) {
            HybridVocalizer$TtsRequest request = (HybridVocalizer$TtsRequest)this.pendingRequests.remove();
            TtsSpec cloudTtsSpec = request.spec.getCloudSpec();
            Data$Dictionary localTtsSpec = request.spec.getLocalSpec();
            Preconditions.checkAnyNotNull("Cloud and local TTS specs ", cloudTtsSpec, localTtsSpec);
            // The cloud buffer takes the cloud spec's audio type, or the local vocalizer's when
            // there is no cloud spec.
            AudioType targetAudioType = cloudTtsSpec != null?cloudTtsSpec.getAudioType():this.localVocalizer.getAudioType();
            BufferingPipe outputPipe = new BufferingPipe(targetAudioType);
            HybridVocalizer$1 localListener = new HybridVocalizer$1(this);
            // Falls back to the local vocalizer when the cloud request fails.
            CloudVocalizer$Listener cloudListener = new HybridVocalizer$2(this, outputPipe, localTtsSpec, localListener);
            // Set before either engine starts, since the listeners check it and the no-cloud path
            // below calls onError synchronously.
            this.activeRequest = request;
            if(cloudTtsSpec != null) {
                AudioType$Encoding encoding = outputPipe.getAudioType().encoding;
                AudioType$Encoding speexEncoding = AudioType$Encoding.SPEEX;
                AudioSource ttsAudioSource = this.cloudVocalizer.generateTts(cloudTtsSpec, cloudListener);
                outputPipe.connectAudioSource(ttsAudioSource);
            } else {
                // The check above guarantees a local spec here, so this starts local synthesis at
                // once.
                cloudListener.onError(null);
            }

        }
    }

    /**
     * Nulls each field after releasing it, so a second call does nothing.
     */
    final void releasePipes() {
        if(this.speexPipe != null) {
            this.speexPipe.disconnectAudioSource();
            this.speexPipe.release();
            this.speexPipe = null;
        }

        if(this.resamplerPipe != null) {
            this.resamplerPipe.disconnectAudioSource();
            this.resamplerPipe.release();
            this.resamplerPipe = null;
        }

    }

    /**
     * Stops both engines, then fails the active request and every pending one with a
     * HybridTtsError, disconnects their pipes and empties the queue. A later engine callback that
     * finds no active request returns without effect.
     */
    public void cancelTts() {
        this.releasePipes();
        this.localVocalizer.cancelTts();
        this.cloudVocalizer.cancel();
        if(this.activeRequest != null) {
            this.activeRequest.pipe.disconnectAudioSource();
            if(this.activeRequest.listener != null) {
                this.activeRequest.listener.onError(new HybridTtsError(null, true));
            }

            this.activeRequest = null;
        }

        Iterator iterator = this.pendingRequests.iterator();

        while(iterator.hasNext()) {
            HybridVocalizer$TtsRequest request = (HybridVocalizer$TtsRequest)iterator.next();
            request.pipe.disconnectAudioSource();
            if(request.listener != null) {
                request.listener.onError(new HybridTtsError(null, true));
            }
        }

        this.pendingRequests.clear();
    }

    public AudioSource generateTts(HybridTtsSpec spec, HybridVocalizer$Listener listener) {
        Preconditions.checkNotNull("hybridTtsSpec", spec);

        // Returned before any audio is attached; the listeners connect a source later, or
        // disconnect it on failure.
        BufferingPipe output = new BufferingPipe(this.outputAudioType);
        this.pendingRequests.add(new HybridVocalizer$TtsRequest(spec, output, listener));
        // Starts this request now only when none is active; otherwise it waits in the queue.
        this.processNextRequest();
        return output;
    }
}

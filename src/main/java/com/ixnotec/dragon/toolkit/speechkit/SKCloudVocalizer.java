package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.LinkedList;

/**
 * Speaks TTS strings using the cloud.
 * 
 * This class allows you to play multiple speech strings. When there are already
 * audio streams playing, this vocalizer puts the new streams in a queue. The
 * queued audio streams begin to play when the previous streams end.
 */
public class SKCloudVocalizer {
    
    private SpeexDecoderPipe speexDecoder;
    private PlayerSink playerSink;
    private final CloudServices cloudServices;
    private final CloudConfig cloudConfig;
    final LinkedList pendingRequests;
    CloudVocalizer activeVocalizer;
    final SKCloudVocalizer$Listener listener;
    
    SKCloudVocalizer(CloudServices services, CloudConfig config, final SKCloudVocalizer$Listener listener) {
        cloudServices = services;
        cloudConfig = config;
        this.listener = listener;
        pendingRequests = new LinkedList();
    }
    
    /**
     * Cancels the active request and tears down the sink and decoder. It does not reset
     * activeVocalizer and leaves pendingRequests untouched, so queued speech stays queued.
     */
    final void stopPlayback() {
        if (activeVocalizer != null) {
            activeVocalizer.cancel();
        }
        
        if (playerSink != null) {
            playerSink.disconnectAudioSource();
            playerSink.stopPlaying();
            playerSink = null;
        }
        
        if (speexDecoder != null) {
            speexDecoder.disconnectAudioSource();
            speexDecoder.release();
            speexDecoder = null;
        }
    }
    
    /**
     * A voice takes precedence over a language: when voice is non-null, only tts_voice is sent and
     * the language argument is ignored.
     */
    private void speakText(final String text, boolean isSsml, final String language, final String voice, final Object context) {
        Preconditions.checkStringArgument("text", text);
        final Data$Dictionary nmassParams = new Data$Dictionary();
        nmassParams.put("tts_input", text);
        nmassParams.put("tts_type", (isSsml) ? "ssml" : "text");
        final Data$Dictionary nmaspostParams = new Data$Dictionary();
        if (voice != null) {
            nmaspostParams.put("tts_voice", voice);
        }
        else {
            nmaspostParams.put("tts_language", language);
        }
        final TtsSpec spec = new TtsSpec("NVC_TTS_CMD", nmaspostParams, "TEXT_TO_READ", nmassParams, this.cloudConfig.playerCodec);
        this.speakString(spec, context);
    }
    
    /**
     * Does nothing on an empty queue. Otherwise it dequeues one request and gives it a fresh
     * CloudVocalizer, so each request has a distinct instance that callbacks can compare against.
     */
    final void startNext() {
        if (!this.pendingRequests.isEmpty()) {
            this.activeVocalizer = new CloudVocalizer(this.cloudServices);
            // Both listeners capture this instance so they can ignore callbacks once another
            // request has become active.
            final CloudVocalizer activeVocalizer = this.activeVocalizer;
            final SKCloudVocalizer$QueuedSpeech next = (SKCloudVocalizer$QueuedSpeech) this.pendingRequests.remove();
            final AudioSource speakString = this.activeVocalizer.generateTts(next.spec, new SKCloudVocalizer$1(this, activeVocalizer, next));
            
            // Speex output is decoded before it reaches the speaker
            if (next.spec.getAudioType().encoding == AudioType$Encoding.SPEEX) {
                 speexDecoder = new SpeexDecoderPipe();
                 speexDecoder.connectAudioSource(speakString);
                 
                 // The speaker is built from the decoder's output type, not from the Speex
                 // stream's type.
                 playerSink = new SpeakerPlayerSink(speexDecoder.getAudioType());
                 playerSink.connectAudioSource(speexDecoder);
            }
            else {
                this.playerSink = new SpeakerPlayerSink(speakString.getAudioType());
                this.playerSink.connectAudioSource(speakString);
            }

            // Playback starts only after the sink and decoder are fully connected;
            // SKCloudVocalizer$2 drives the queue from here.
            this.playerSink.startPlaying(new SKCloudVocalizer$2(this, activeVocalizer, next));
        }
    }
    
    /**
     * Cancels the current speech stream. If there is another stream in the queue, this method
     * doesn't delete the stream.
     */
    public void cancel() {
        this.stopPlayback();
    }
    
    /**
     * Generates a speech stream based on a TtsSpec object provided by the calling application.
     * 
     * @param ttsSpec Contains all the parameters needed to generate a speech stream.
     * @param context A reference for the speech string. SpeechKit does not modify this object;
     * instead, it returns the object to the calling application by means of the onSpeakingDone method.
     */
    public void speakString(TtsSpec ttsSpec, Object context) {
        Preconditions.checkArgument("ttsSpec", ttsSpec);
        // The spec's audio type must equal cloudConfig.playerCodec, otherwise this is an argument
        // error.
        Preconditions.checkArgumentCondition("ttsSpec", "have the same audio output type of the SpeechKit object", ttsSpec.getAudioType().equals(this.cloudConfig.playerCodec));
        this.pendingRequests.add(new SKCloudVocalizer$QueuedSpeech(ttsSpec, context));
        // Starts at once only when nothing is active. Otherwise the request waits until the
        // current one stops or fails.
        if (this.activeVocalizer == null) {
            this.startNext();
        }
    }
    
    public void speakString(final String text, final boolean isSsml, final SKCloudVocalizer$Language language, final Object context) {
        // A null language throws NullPointerException on the field access, before the string check
        // runs.
        Preconditions.checkStringArgument("language", language.value);
        speakText(text, isSsml, language.value, null, context);
    }
    
    public void speakString(final String text, final boolean isSsml, final SKCloudVocalizer$Voice voice, final Object context) {
        // A null voice throws NullPointerException on the field access, before the string check
        // runs.
        Preconditions.checkStringArgument("voice", voice.value);
        speakText(text, isSsml, null, voice.value, context);
    }
}

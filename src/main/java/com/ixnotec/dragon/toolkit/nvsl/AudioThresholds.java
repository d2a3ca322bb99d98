package com.ixnotec.dragon.toolkit.nvsl;

/**
 * The limits audio for a voiceprint must keep (NVSLConfig): its length and its speech's length in
 * seconds, the speech level (mean absolute sample value in thousandths of full scale) and the
 * signal-to-noise ratio in dB.
 */
final class AudioThresholds {
    final BaseNVSLIdentifier identifier;
    final float minAudio;
    final float maxAudio;
    final float minSpeech;
    final float maxSpeech;
    final float noisy;
    final float soft;
    final float loud;

    AudioThresholds(BaseNVSLIdentifier identifier, float minAudio, float maxAudio, float minSpeech, float maxSpeech, float noisy, float soft, float loud) {
        this.identifier = identifier;
        this.minAudio = minAudio;
        this.maxAudio = maxAudio;
        this.minSpeech = minSpeech;
        this.maxSpeech = maxSpeech;
        this.noisy = noisy;
        this.soft = soft;
        this.loud = loud;
    }

    /**
     * The first limit the audio breaks, as an NVSLError$Reason, or -1 when it keeps them all.
     */
    int check(NVSLAudioInfo info) {
        float speech = info.processedSpeech * info.totalAudioDuration;
        if (info.totalAudioDuration < this.minAudio) {
            return NVSLError$Reason.AUDIO_TOO_SHORT;
        } else if (info.totalAudioDuration > this.maxAudio) {
            return NVSLError$Reason.AUDIO_TOO_LONG;
        } else if (speech < this.minSpeech) {
            return NVSLError$Reason.SPEECH_TOO_SHORT;
        } else if (speech > this.maxSpeech) {
            return NVSLError$Reason.SPEECH_TOO_LONG;
        } else if (info.speechLevel < this.soft) {
            return NVSLError$Reason.AUDIO_TOO_SOFT;
        } else if (info.speechLevel > this.loud) {
            return NVSLError$Reason.AUDIO_TOO_LOUD;
        } else if (info.snr < this.noisy) {
            return NVSLError$Reason.AUDIO_TOO_NOISY;
        }
        return -1;
    }
}

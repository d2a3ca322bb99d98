/*
 * Six float audio measures passed to onProcessedAudio. toAudioInfo copies them field by field into
 * an NVSLAudioInfo for Java callers.
 */
package com.ixnotec.dragon.toolkit.nvsl;

/**
 * The audio measures the native engine reports, as NVSLAudioInfo has them.
 */
final class AudioInfoJni {
    final float processedAudio;
    final float processedSpeech;
    final float totalAudioDuration;
    final float speechLevel;
    final float saturationLevel;
    final float snr;

    AudioInfoJni(float processedAudio, float processedSpeech, float totalAudioDuration, float speechLevel, float saturationLevel, float snr) {
        this.processedAudio = processedAudio;
        this.processedSpeech = processedSpeech;
        this.totalAudioDuration = totalAudioDuration;
        this.speechLevel = speechLevel;
        this.saturationLevel = saturationLevel;
        this.snr = snr;
    }

    /**
     * Builds a new NVSLAudioInfo on each call, so a caller that changes it leaves this object and
     * other callers' copies untouched.
     */
    NVSLAudioInfo toAudioInfo() {
        NVSLAudioInfo info = new NVSLAudioInfo();
        info.processedAudio = this.processedAudio;
        info.processedSpeech = this.processedSpeech;
        info.totalAudioDuration = this.totalAudioDuration;
        info.speechLevel = this.speechLevel;
        info.saturationLevel = this.saturationLevel;
        info.snr = this.snr;
        return info;
    }
}

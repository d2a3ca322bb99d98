package com.ixnotec.dragon.toolkit.elvis;

/**
 * A model the engine has: its language, quality and sample rate.
 */
public final class ElvisModelInfo {
    public final ElvisLanguage language;
    public final String quality;
    public final int frequencyHz;

    ElvisModelInfo(ElvisLanguage language, String quality, int frequencyHz) {
        this.language = language;
        this.quality = quality;
        this.frequencyHz = frequencyHz;
    }
}

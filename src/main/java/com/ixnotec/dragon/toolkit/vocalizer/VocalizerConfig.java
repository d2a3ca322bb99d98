package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Settings a Vocalizer is loaded with.
 */
public class VocalizerConfig {
    /** Speaking pace in percent of the voice's normal pace. */
    public final int speed;

    public VocalizerConfig() {
        this(100);
    }

    public VocalizerConfig(int speed) {
        this.speed = speed;
    }
}

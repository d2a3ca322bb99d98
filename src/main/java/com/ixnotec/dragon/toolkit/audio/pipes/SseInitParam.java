/*
 * Immutable holder of the settings SseAudioProcessor.initialize reads: a frame shift, a microphone
 * count and six on/off switches for the filters. Each value is set once by the constructor and
 * only read back through the getters, and none is checked or limited here, so a negative shift or
 * microphone count passes through as given.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

/**
 * Settings for SseAudioProcessor.initialize. A frame shift of 0 lets the engine choose.
 */
public class SseInitParam {
    private final int frameShift;
    private final int micNum;
    private final boolean echoCancelOn;
    private final boolean nrOn;
    private final boolean beamFormingOn;
    private final boolean selfBeamOn;
    private final boolean picOn;
    private final boolean forVoconASR;

    /**
     * Arguments are taken by position in field order; with six booleans in a row, two swapped
     * switches still compile, so callers must keep this exact order.
     */
    public SseInitParam(int frameShift, int micNum, boolean echoCancelOn, boolean nrOn, boolean beamFormingOn,
            boolean selfBeamOn, boolean picOn, boolean forVoconASR) {
        this.frameShift = frameShift;
        this.micNum = micNum;
        this.echoCancelOn = echoCancelOn;
        this.nrOn = nrOn;
        this.beamFormingOn = beamFormingOn;
        this.selfBeamOn = selfBeamOn;
        this.picOn = picOn;
        this.forVoconASR = forVoconASR;
    }

    public int getFrameShift() {
        return this.frameShift;
    }

    public int getMicNum() {
        return this.micNum;
    }

    public boolean isEchoCancelOn() {
        return this.echoCancelOn;
    }

    public boolean isNrOn() {
        return this.nrOn;
    }

    public boolean isBeamFormingOn() {
        return this.beamFormingOn;
    }

    public boolean isSelfBeamOn() {
        return this.selfBeamOn;
    }

    public boolean isPicOn() {
        return this.picOn;
    }

    public boolean isForVoconASR() {
        return this.forVoconASR;
    }
}

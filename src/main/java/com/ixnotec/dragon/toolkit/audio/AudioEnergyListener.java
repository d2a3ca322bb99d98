package com.ixnotec.dragon.toolkit.audio;

/**
 * Handed to recognizers that report the energy of the audio they take.
 */
public interface AudioEnergyListener {
    /** The mean absolute sample value of the last audio taken. */
    void onEnergyLevelAvailable(float level);
}

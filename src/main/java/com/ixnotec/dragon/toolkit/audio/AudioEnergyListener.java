package com.ixnotec.dragon.toolkit.audio;

/**
 * Handed to recognizers that report the energy of the audio they take.
 */
public interface AudioEnergyListener {
}

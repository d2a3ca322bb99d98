package com.ixnotec.dragon.toolkit.elvis;

/**
 * A model as the engine lists it, with its sample rate in kHz.
 */
final class ModelEntry {
    int frequencyKhz;
    String quality;
    String languageName;
}

package com.ixnotec.dragon.toolkit.audio;

/**
 * How the samples of an AudioType are coded.
 */
public enum AudioType$Encoding {
    PCM_16,
    SPEEX,
    OPUS,
    UNKNOWN
}

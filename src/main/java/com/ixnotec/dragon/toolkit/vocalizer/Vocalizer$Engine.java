package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * The local TTS engines a Vocalizer can run on.
 */
public enum Vocalizer$Engine {
    VOCALIZER_EXPRESSIVE
}

package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * The dictation engine's constants; edr implements it.
 */
public interface edrConstants {
}

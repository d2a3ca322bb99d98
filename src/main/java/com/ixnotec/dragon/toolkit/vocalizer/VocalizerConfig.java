package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Settings a Vocalizer is loaded with.
 */
public class VocalizerConfig {
}

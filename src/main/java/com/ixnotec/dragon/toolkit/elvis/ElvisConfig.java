package com.ixnotec.dragon.toolkit.elvis;

/**
 * The configuration a recognizer is initialized with. The engine of this build takes no settings.
 */
public class ElvisConfig {
}

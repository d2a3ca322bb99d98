package com.ixnotec.dragon.toolkit.elvis;

/**
 * What the engine reports after an adaptation step.
 */
public class ElvisAdaptationResult {
}

package com.ixnotec.dragon.toolkit.recognition.interpretation;

/**
 * Where a source choice comes from. The interpretation results read here carry no source choices,
 * so no kind is named yet.
 */
public enum SourceType {
}

package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * A recognized word with its confidence.
 */
public interface Token {
    double getConfidenceScore();
}

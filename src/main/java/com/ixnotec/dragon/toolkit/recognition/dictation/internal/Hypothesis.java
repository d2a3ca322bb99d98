/*
 * Immutable text and confidence pair; a null text reads as an empty string everywhere, so equals
 * and hashCode treat null and empty text alike.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.internal;

/**
 * One alternative of a dictation: its text and confidence.
 */
public class Hypothesis {
    private final String text;
    private final double confidenceScore;

    /**
     * Gives empty text with confidence 0.
     */
    public Hypothesis() {
        this(null, 0);
    }

    public Hypothesis(String text, double confidenceScore) {
        this.text = text;
        this.confidenceScore = confidenceScore;
    }

    public double getConfidenceScore() {
        return this.confidenceScore;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Hypothesis && toString().equals(obj.toString())
                && getConfidenceScore() == ((Hypothesis) obj).getConfidenceScore();
    }

    @Override
    public int hashCode() {
        // Built from the same two parts equals compares, so equal hypotheses hash alike.
        return 31 * toString().hashCode() + Double.valueOf(getConfidenceScore()).hashCode();
    }

    @Override
    public String toString() {
        return this.text != null ? this.text : "";
    }
}

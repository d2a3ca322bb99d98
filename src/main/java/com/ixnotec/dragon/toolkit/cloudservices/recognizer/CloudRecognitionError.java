package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

/**
 * The error a cloud recognition ended with.
 */
public class CloudRecognitionError {
    private final String reason;

    public CloudRecognitionError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "CloudRecognitionError: " + this.reason;
    }
}

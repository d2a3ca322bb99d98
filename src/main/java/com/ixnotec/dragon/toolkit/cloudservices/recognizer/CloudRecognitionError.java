package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

/**
 * The error a cloud recognition ended with.
 */
public class CloudRecognitionError {
}

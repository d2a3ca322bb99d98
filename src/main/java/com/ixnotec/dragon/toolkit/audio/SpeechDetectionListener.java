package com.ixnotec.dragon.toolkit.audio;

/**
 * Handed to recognizers that report where speech starts and ends.
 */
public interface SpeechDetectionListener {
    void onStartOfSpeech();

    void onEndOfSpeech();
}

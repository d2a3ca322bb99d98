package com.ixnotec.dragon.toolkit.audio;

/**
 * Whether a chunk is known to hold speech.
 */
public enum AbstractAudioChunk$SpeechStatus {
    UNKNOWN
}

/*
 * Defines the integer reason codes 0 through 17 and a message array indexed by those codes.
 * NVSLError resolves its text by using the code directly as an index into reasonMessages. Because
 * of this, each constant must equal the position of its message, and a new code needs its message
 * at the matching index.
 */
package com.ixnotec.dragon.toolkit.nvsl;

public class NVSLError$Reason {

    public static final int CANCELED = 0;
    public static final int AUDIO_FRAMES_DROPPED = 1;
    public static final int NO_RESULT = 2;
    public static final int CANT_START = 3;
    public static final int FILE_ERROR = 4;
    public static final int LANGID_NOT_SUPPORTED = 5;
    public static final int NOT_INITIALIZED = 6;
    public static final int CONFIG_NOT_COMPATIBLE = 7;
    public static final int AUDIO_CHECK_ERROR = 8;
    public static final int AUDIO_INCONSISTENT = 9;
    public static final int MAX_AUDIO_NUM = 10;
    public static final int AUDIO_TOO_SHORT = 11;
    public static final int AUDIO_TOO_LONG = 12;
    public static final int AUDIO_TOO_SOFT = 13;
    public static final int AUDIO_TOO_LOUD = 14;
    public static final int AUDIO_TOO_NOISY = 15;
    public static final int SPEECH_TOO_SHORT = 16;
    public static final int SPEECH_TOO_LONG = 17;

    /**
     * The array length is the upper bound that NVSLError.createFromJSON checks. Reordering entries
     * would silently attach wrong messages to stored codes.
     */
    static final String reasonMessages[] = {
            "Identification canceled", // 0
            "Audio frames dropped", // 1
            "No identified result", // 2
            "Can't start", // 3
            "File error", // 4
            "Language detection not supported", // 5
            "NVSL is not initialized.", // 6
            "Voiceprint config is not compatible with engine", // 7
            "Audio check process error", // 8
            "Audios are not consistent", // 9
            "Max audio number is reached in voiceprint", // 10
            "Audio information is too short", // 11
            "Audio information is too long", // 12
            "Audio information is too soft", // 13
            "Audio information is too loud", // 14
            "Audio information is too noisy", // 15
            "Speech information is too short", // 16
            "Speech information is too long" // 17
    };
}

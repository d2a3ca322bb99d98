package com.yo.voicetranslate.speech;

/**
 * The cloud speech service's application key, handed to SpeechKit.initialize. A placeholder: the
 * real key is issued to the app's maker.
 */
public class ByteTable {
    public static final byte[] SPEECH_APP_KEY = new byte[64];
}

// Stand-in for the cloud speech SDK's session (its library and server can't be had here). It
// makes no connection: recognizers take what was "spoken" from the system property
// speech.utterance (set by a run or a test, as a microphone would deliver speech), and vocalizers
// play nothing but take as long as speech of the text would.
package com.ixnotec.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;

public class SpeechKit {
    /** The input that stands for the microphone. */
    public static final String UTTERANCE_PROPERTY = "speech.utterance";

    private SpeechKit() {
    }

    public static SpeechKit initialize(Context context, String appId, String host, int port,
                                       boolean ssl, byte[] appKey) {
        return new SpeechKit();
    }

    public Prompt defineAudioPrompt(int resourceId) {
        return new Prompt();
    }

    public void setDefaultRecognizerPrompts(Prompt recordingStart, Prompt recordingStop,
                                            Prompt result, Prompt error) {
    }

    public void release() {
    }

    public Recognizer createRecognizer(String type, int endOfSpeech, String language,
                                       Recognizer.Listener listener, Handler handler) {
        return new Recognizer(listener, handler);
    }

    public Vocalizer createVocalizerWithLanguage(String language, Vocalizer.Listener listener,
                                                 Handler handler) {
        return new Vocalizer(listener, handler);
    }
}

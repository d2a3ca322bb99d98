// Stand-in for the cloud speech SDK's recognizer. start() begins "recording"; stopRecording()
// ends it and recognizes the utterance (SpeechKit.UTTERANCE_PROPERTY): the text, or the
// recognizer's no-speech error when it is empty; cancel() before that ends with error 5.
// Callbacks come on the given Handler.
package com.ixnotec.nmdp.speechkit;

import android.os.Handler;

public class Recognizer {
    private final Listener listener;
    private final Handler handler;
    private boolean recording;
    private boolean done;

    Recognizer(Listener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void start() {
        recording = true;
        handler.post(new Runnable() {
            public void run() {
                listener.onRecordingBegin(Recognizer.this);
            }
        });
    }

    public void stopRecording() {
        if (!recording || done) {
            return;
        }
        recording = false;
        done = true;
        final String heard = System.getProperty(SpeechKit.UTTERANCE_PROPERTY, "").trim();
        handler.post(new Runnable() {
            public void run() {
                listener.onRecordingDone(Recognizer.this);
                if (heard.length() > 0) {
                    listener.onResults(Recognizer.this, new Recognition(heard));
                } else {
                    listener.onError(Recognizer.this, new SpeechError(SpeechError.RECOGNIZER_ERROR,
                            "No speech detected", "Speak after the tone."));
                }
            }
        });
    }

    public void cancel() {
        if (done) {
            return;
        }
        recording = false;
        done = true;
        handler.post(new Runnable() {
            public void run() {
                listener.onError(Recognizer.this, new SpeechError(SpeechError.CANCELED, "Canceled", null));
            }
        });
    }

    /** The input level in dB while recording: speech when there is an utterance, else silence. */
    public float getAudioLevel() {
        return recording && System.getProperty(SpeechKit.UTTERANCE_PROPERTY, "").trim().length() > 0 ? 60f : 0f;
    }

    public interface Listener {
        void onRecordingBegin(Recognizer recognizer);

        void onRecordingDone(Recognizer recognizer);

        void onResults(Recognizer recognizer, Recognition results);

        void onError(Recognizer recognizer, SpeechError error);
    }
}

// Stand-in for the cloud speech SDK's vocalizer. speakString() reports begin at once and done
// (no error) after as long as the text would take to say, 80 ms a character; cancel() while
// speaking reports done with error 5 instead. Callbacks come on the given Handler.
package com.ixnotec.nmdp.speechkit;

import android.os.Handler;

public class Vocalizer {
    private final Listener listener;
    private final Handler handler;
    private Runnable pending;
    private String pendingText;
    private Object pendingContext;
    private String language;
    private String voice;

    Vocalizer(Listener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void speakString(final String text, final Object context) {
        cancel();
        handler.post(new Runnable() {
            public void run() {
                listener.onSpeakingBegin(Vocalizer.this, text, context);
            }
        });
        pendingText = text;
        pendingContext = context;
        pending = done(text, context, null);
        handler.postDelayed(pending, 80L * text.length());
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
            handler.post(done(pendingText, pendingContext, new SpeechError(SpeechError.CANCELED, "Canceled", null)));
        }
    }

    private Runnable done(final String text, final Object context, final SpeechError error) {
        return new Runnable() {
            public void run() {
                if (error == null) {
                    pending = null;
                }
                listener.onSpeakingDone(Vocalizer.this, text, error, context);
            }
        };
    }

    public interface Listener {
        void onSpeakingBegin(Vocalizer vocalizer, String text, Object context);

        void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context);
    }
}

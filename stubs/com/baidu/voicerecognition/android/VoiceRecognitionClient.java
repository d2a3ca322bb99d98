// Stand-in for the voice recognition SDK's client (its library and server can't be had here).
// What was "spoken" comes from the system property speech.utterance, set by a run or a test as a
// microphone would deliver speech. start reports recording (0) and, with an utterance, speech
// start (2); speakFinish reports speech end (4) and then the result (5), or the no-speech error
// for an empty utterance; stopVoiceRecognition ends silently. Callbacks come on the main looper.
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceRecognitionClient {
    private static final String UTTERANCE_PROPERTY = "speech.utterance";
    private static VoiceRecognitionClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceClientStatusChangeListener listener;
    private VoiceRecognitionConfig config;

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.stopVoiceRecognition();
            instance = null;
        }
    }

    public int startVoiceRecognition(VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
        stopVoiceRecognition();
        this.listener = listener;
        this.config = config;
        status(0, null);
        if (utterance().length() > 0) {
            status(2, null);
        }
        return 0;
    }

    /** The speaker has finished: recognize what was said. */
    public void speakFinish() {
        final VoiceClientStatusChangeListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        String heard = utterance();
        if (heard.length() == 0) {
            handler.post(new Runnable() {
                public void run() {
                    l.onError(131072, 131074);
                }
            });
            return;
        }
        final Object result;
        if (config.language == 846) {
            List<List<Candidate>> words = new ArrayList<List<Candidate>>();
            for (String word : heard.split("\\s+")) {
                words.add(Collections.singletonList(new Candidate(word)));
            }
            result = words;
        } else {
            result = Collections.singletonList(heard);
        }
        handler.post(new Runnable() {
            public void run() {
                l.onClientStatusChange(4, null);
                l.onClientStatusChange(5, result);
            }
        });
    }

    public void stopVoiceRecognition() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** The input level while recognizing: speech when there is an utterance, else silence. */
    public long getCurrentDBLevelMeter() {
        return listener != null && utterance().length() > 0 ? 60 : 0;
    }

    private void status(final int status, final Object obj) {
        final VoiceClientStatusChangeListener l = listener;
        handler.post(new Runnable() {
            public void run() {
                l.onClientStatusChange(status, obj);
            }
        });
    }

    private static String utterance() {
        return System.getProperty(UTTERANCE_PROPERTY, "").trim();
    }

    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object obj);

        void onNetworkStatusChange(int status, Object obj);

        void onError(int errorType, int errorCode);
    }
}

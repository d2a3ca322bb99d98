package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.constants.ParamKeyEnum;
import com.baidu.tts.machine.SpeechSynthesizerMachine;

/**
 * 语音合成对外接口：单例，把每个调用交给语音合成状态机
 */
public class SpeechSynthesizer {
    /** speak was refused because the machine's queue is full. */
    public static final int ERROR_QUEUE_IS_FULL = -2;
    /** speakBatch was given more bags than the machine takes. */
    public static final int ERROR_LIST_IS_TOO_LONG = -3;

    /** Each parameter name is the name of a ParamKeyEnum constant, which setParam looks up. */
    public static final String PARAM_SPEAKER = "SPEAKER";
    public static final String PARAM_VOLUME = "VOLUME";
    public static final String PARAM_SPEED = "SPEED";
    public static final String PARAM_PITCH = "PITCH";
    public static final String PARAM_AUDIO_ENCODE = "AUDIO_ENCODE";
    public static final String PARAM_AUDIO_RATE = "AUDIO_RATE";
    public static final String AUDIO_ENCODE_AMR = "AMR";
    public static final String AUDIO_BITRATE_AMR_15K85 = "AMR_15K85";

    private static SpeechSynthesizer instance;

    private final SpeechSynthesizerMachine machine = new SpeechSynthesizerMachine();

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        machine.setAppContext(context);
    }

    public int setAppId(String appId) {
        return machine.setParam(ParamKeyEnum.APP_ID.name(), appId);
    }

    public int setApiKey(String apiKey, String secretKey) {
        machine.setParam(ParamKeyEnum.API_KEY.name(), apiKey);
        return machine.setParam(ParamKeyEnum.SECRET_KEY.name(), secretKey);
    }

    public int initTts(TtsMode mode) {
        return machine.create(mode);
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        machine.setListener(listener);
    }

    public int setParam(String key, String value) {
        return machine.setParam(key, value);
    }

    /**
     * Queues the text; 0 means queued, a negative value that it was refused.
     */
    public int speak(String text) {
        return machine.speak(text, "0", null);
    }

    public int stop() {
        return machine.stop();
    }

    /**
     * Destroys the engine; the next getInstance builds a new synthesizer.
     */
    public int release() {
        int result = machine.destroy();
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
        return result;
    }
}

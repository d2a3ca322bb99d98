// Stand-in for the TTS engine and its server, which can't be had here. It makes 16-bit mono
// 16 kHz PCM from the text: one tone per character, its pitch from the character and PITCH, its
// length from SPEED and its loudness from VOLUME (0-9, default 5), silence for white space.
// speak() then plays it in real time (no sound device: it waits as long as the audio lasts), and
// both stop as soon as the calling thread is interrupted. Without app id, api key and secret key
// the engine refuses, and that error reaches the listener on the main looper.
package com.baidu.tts.aop.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.ErrorEnum;
import com.baidu.tts.constants.ParamKeyEnum;
import com.baidu.tts.constants.TtsEnum;
import com.baidu.tts.data.CustomResourceParams;
import com.baidu.tts.data.EnglishModelParams;
import com.baidu.tts.data.ModelParams;
import com.baidu.tts.data.TextParams;
import com.baidu.tts.data.TtsResponse;

import java.util.EnumMap;
import java.util.Map;

public class TtsProxy {
    private static final int SAMPLE_RATE = 16000;

    private static TtsProxy instance;

    private final Map<ParamKeyEnum, String> params = new EnumMap<ParamKeyEnum, String>(ParamKeyEnum.class);
    private TtsListener listener;
    private volatile boolean paused;

    public static synchronized TtsProxy getInstance() {
        if (instance == null) {
            instance = new TtsProxy();
        }
        return instance;
    }

    public void setTtsListener(TtsListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
    }

    public void setMode(TtsEnum mode) {
    }

    public void create() {
    }

    public synchronized void setParam(ParamKeyEnum key, String value) {
        params.put(key, value);
    }

    public synchronized AuthInfo auth(TtsEnum mode) {
        if (params.get(ParamKeyEnum.APP_ID) == null || params.get(ParamKeyEnum.API_KEY) == null
                || params.get(ParamKeyEnum.SECRET_KEY) == null) {
            return null;
        }
        return new AuthInfo();
    }

    public void speak(TextParams textParams) {
        run(textParams, true);
    }

    public void synthesize(TextParams textParams) {
        run(textParams, false);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        paused = false;
    }

    public synchronized void destroy() {
        paused = false;
        params.clear();
    }

    public int loadCustomResource(CustomResourceParams params) {
        return 0;
    }

    public int freeCustomResource(CustomResourceParams params) {
        return 0;
    }

    public int loadModel(ModelParams params) {
        return 0;
    }

    public int loadEnglishModel(EnglishModelParams params) {
        return 0;
    }

    private synchronized int param(ParamKeyEnum key) {
        try {
            return Math.max(0, Math.min(9, Integer.parseInt(params.get(key))));
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    private void run(TextParams textParams, boolean play) {
        final TtsListener l = listener;
        if (l == null) {
            return;
        }
        if (auth(TtsEnum.ONLINE) == null) {
            final TtsResponse error = new TtsResponse(textParams);
            error.setTtsError(new TtsError(ErrorEnum.TTS_AUTH_FAILED));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onError(error);
                }
            });
            return;
        }
        String text = textParams.getText();
        byte[][] chunks = new byte[text.length()][];
        l.onSynthesizeStart(new TtsResponse(textParams));
        for (int i = 0; i < text.length(); i++) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            chunks[i] = pcm(text.charAt(i));
            TtsResponse data = new TtsResponse(textParams);
            data.setAudioData(chunks[i]);
            data.setProgress(i + 1);
            l.onSynthesizeDataArrived(data);
        }
        l.onSynthesizeFinished(new TtsResponse(textParams));
        if (!play) {
            return;
        }
        l.onPlayStart(new TtsResponse(textParams));
        try {
            for (int i = 0; i < chunks.length; i++) {
                Thread.sleep(chunks[i].length * 1000L / (SAMPLE_RATE * 2));
                while (paused) {
                    Thread.sleep(20);
                }
                TtsResponse progress = new TtsResponse(textParams);
                progress.setProgress(i + 1);
                l.onPlayProgressUpdate(progress);
            }
        } catch (InterruptedException e) {
            return;
        }
        l.onPlayFinished(new TtsResponse(textParams));
    }

    /**
     * One character: SPEED 0 gives 200 ms, 9 gives 65 ms, little-endian samples.
     */
    private byte[] pcm(char c) {
        int samples = SAMPLE_RATE * (200 - 15 * param(ParamKeyEnum.SPEED)) / 1000;
        double frequency = 180 + (c % 32) * 12 + param(ParamKeyEnum.PITCH) * 20;
        double amplitude = Character.isWhitespace(c) ? 0 : 3000 * (param(ParamKeyEnum.VOLUME) + 1);
        byte[] out = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (amplitude * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }
}

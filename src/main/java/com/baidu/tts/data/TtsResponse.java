/*
 * Ties one engine event to the TextParams of its request, fixed at construction, while progress,
 * audio data and error are filled in through setters as the event needs.
 */
package com.baidu.tts.data;

import com.baidu.tts.aop.tts.TtsError;

/**
 * 引擎事件：所属请求，以及进度、音频数据或错误
 */
public class TtsResponse {
    private final TextParams textParams;
    private int progress;
    private byte[] audioData;
    private TtsError ttsError;

    public TtsResponse(TextParams textParams) {
        this.textParams = textParams;
    }

    public TextParams getTextParams() {
        return textParams;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    public TtsError getTtsError() {
        return ttsError;
    }

    public void setTtsError(TtsError ttsError) {
        this.ttsError = ttsError;
    }
}

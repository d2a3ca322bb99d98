package com.baidu.tts.client;

/**
 * 语音合成回调：合成开始、合成数据、合成结束、播放开始、播放进度、播放结束和错误
 */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    /** data is 16-bit mono 16 kHz PCM; progress counts the characters synthesized so far. */
    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}

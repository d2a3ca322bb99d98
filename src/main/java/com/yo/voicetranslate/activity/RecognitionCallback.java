/*
 * Receives events from both recognition listeners. onResult is called only with non-empty text.
 */
package com.yo.voicetranslate.activity;

public interface RecognitionCallback {

    /**
     * 开始录音
     */
    void onStart();

    void onResult(String result);

    /**
     * 检测到说话开始
     */
    void onSpeechStart();

    /**
     * 检测到说话结束
     */
    void onSpeechEnd();

    void onCancel();

    /**
     * 未检测到语音或者other error
     */
    void onError();
    
}

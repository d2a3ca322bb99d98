/*
 * Mutable pair of text and utterance id describing one piece of a batch; both fields stay null
 * until their setters are called.
 */
package com.baidu.tts.client;

/**
 * 批量合成中的一段文本
 */
public class SpeechSynthesizeBag {
    private String text;
    private String utteranceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}

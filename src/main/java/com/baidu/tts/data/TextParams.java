/*
 * Immutable text and utterance id of one request; TtsResponse keeps one so every event can be
 * traced to its request.
 */
package com.baidu.tts.data;

/**
 * 一次合成请求的文本和语句 id
 */
public class TextParams {
    private final String text;
    private final String utteranceId;

    public TextParams(String text, String utteranceId) {
        this.text = text;
        this.utteranceId = utteranceId;
    }

    public String getText() {
        return text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }
}

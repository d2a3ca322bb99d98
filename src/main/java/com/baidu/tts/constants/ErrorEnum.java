/*
 * Fixed engine errors, each pairing a negative code with a description that TtsError exposes; the
 * codes -4 to -6 stay apart from SpeechSynthesizer's -2 and -3.
 */
package com.baidu.tts.constants;

/**
 * 错误码和描述；错误码都是负数，和 speak 的返回值一致
 */
public enum ErrorEnum {
    TEXT_IS_EMPTY(-4, "text is null or empty"),
    TTS_ERROR_UNKNOW(-5, "unknown error"),
    TTS_AUTH_FAILED(-6, "app id, api key or secret key not set");

    private final int code;
    private final String description;

    ErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}

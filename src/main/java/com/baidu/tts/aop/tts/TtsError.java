/*
 * Wraps one ErrorEnum constant and exposes its numeric code and description; the error must be
 * non-null, or both getters throw.
 */
package com.baidu.tts.aop.tts;

import com.baidu.tts.constants.ErrorEnum;

/**
 * 引擎错误
 */
public class TtsError {
    private final ErrorEnum error;

    public TtsError(ErrorEnum error) {
        this.error = error;
    }

    public int getDetailCode() {
        return error.getCode();
    }

    public String getDetailMessage() {
        return error.getDescription();
    }
}

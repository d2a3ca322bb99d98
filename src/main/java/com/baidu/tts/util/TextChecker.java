package com.baidu.tts.util;

import android.text.TextUtils;

import com.baidu.tts.constants.ErrorEnum;

/**
 * 文本检查
 */
public class TextChecker {
    /**
     * Null for text that can be synthesized, otherwise the error.
     */
    public static ErrorEnum check(String text) {
        if (TextUtils.isEmpty(text)) {
            return ErrorEnum.TEXT_IS_EMPTY;
        }
        return null;
    }
}

/*
 * Public synthesis mode; its one constant, ONLINE, wraps the matching internal TtsEnum returned by
 * getTtsEnum.
 */
package com.baidu.tts.client;

import com.baidu.tts.constants.TtsEnum;

/**
 * 合成模式
 */
public enum TtsMode {
    ONLINE(TtsEnum.ONLINE);

    private final TtsEnum ttsEnum;

    TtsMode(TtsEnum ttsEnum) {
        this.ttsEnum = ttsEnum;
    }

    public TtsEnum getTtsEnum() {
        return ttsEnum;
    }
}

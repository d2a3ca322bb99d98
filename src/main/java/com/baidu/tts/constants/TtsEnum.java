/*
 * Internal engine mode that TtsMode wraps; ONLINE is its only value.
 */
package com.baidu.tts.constants;

/**
 * 引擎模式
 */
public enum TtsEnum {
    ONLINE
}

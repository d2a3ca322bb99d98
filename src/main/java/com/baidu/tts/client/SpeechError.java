/*
 * Mutable holder of an error code and description that listeners receive.
 */
package com.baidu.tts.client;

/**
 * 合成错误：错误码和描述
 */
public class SpeechError {
    public int code;
    public String description;
}

/*
 * Parameter keys; SpeechSynthesizer passes each constant's name() as the key string.
 */
package com.baidu.tts.constants;

/**
 * 引擎参数名；SpeechSynthesizer 的 PARAM_* 取这些常量的名字
 */
public enum ParamKeyEnum {
    SPEAKER,
    VOLUME,
    SPEED,
    PITCH,
    AUDIO_ENCODE,
    AUDIO_RATE,
    APP_ID,
    API_KEY,
    SECRET_KEY
}

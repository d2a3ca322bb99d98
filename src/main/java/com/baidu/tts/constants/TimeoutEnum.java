package com.baidu.tts.constants;

/**
 * 等待时限
 */
public enum TimeoutEnum {
    /** How long stop and destroy wait for the synthesis thread to end. */
    DEFAULT(1000);

    private final long millis;

    TimeoutEnum(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}

package com.ixnotec.dragon.toolkit.speechkit;

/**
 * A voice name for cloud speech.
 */
public class SKCloudVocalizer$Voice {
    public final String value;

    public SKCloudVocalizer$Voice(String value) {
        this.value = value;
    }
}

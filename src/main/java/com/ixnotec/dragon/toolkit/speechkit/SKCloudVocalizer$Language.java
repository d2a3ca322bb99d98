package com.ixnotec.dragon.toolkit.speechkit;

/**
 * A language code for cloud speech, e.g. "en_US".
 */
public class SKCloudVocalizer$Language {
    public final String value;

    public SKCloudVocalizer$Language(String value) {
        this.value = value;
    }
}

package com.yo.voicetranslate.activity;

/**
 * One language of the selection lists: its shown name and its tag (the language code).
 */
public class LanguageItem {
    private final String name;
    private final String tag;

    public LanguageItem(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}

package com.yo.voicetranslate;

/**
 * Told by TranslateController about each queued record; the calls come off the UI thread.
 */
public interface TranslateListener {

    void onTranslateStart();

    void onTranslateFailed(String errMsg);

    /**
     * text is the translation and lang the language it is in.
     */
    void onTranslateSuccess(boolean success, String text, String lang);
}

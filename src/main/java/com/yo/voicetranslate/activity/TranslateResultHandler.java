/*
 * Receives translation outcomes and moves them to the UI thread: failures become a toast,
 * successes go to SpeakResultRunnable.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.TranslateListener;

class TranslateResultHandler implements TranslateListener {
    final TranslateMainController owner;

    TranslateResultHandler(TranslateMainController controller) {
        this.owner = controller;
    }

    @Override
    public void onTranslateStart() {
    }

    @Override
    public void onTranslateFailed(String errMsg) {
        this.owner.activity.runOnUiThread(new ToastRunnable(this, errMsg));
    }

    @Override
    public void onTranslateSuccess(boolean success, String source, String lang) {
        // Argument order differs: lang is the target language and source is the text to speak.
        this.owner.activity.runOnUiThread(new SpeakResultRunnable(this, lang, source));
    }
}

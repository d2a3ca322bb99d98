/*
 * Runs on the UI thread after a successful translation and speaks the result in the target
 * language when auto-speak output is enabled in settings.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.speech.PermissionHelper;
import com.yo.voicetranslate.speech.Utility;

class SpeakResultRunnable implements Runnable {
    final TranslateResultHandler owner;
    private final String targetLang;
    private final String resultText;

    SpeakResultRunnable(TranslateResultHandler handler, String targetLang, String resultText) {
        this.owner = handler;
        this.targetLang = targetLang;
        this.resultText = resultText;
    }

    @Override
    public void run() {
        SettingsPreferences preferences = SettingsPreferences
                .getInstance(owner.owner.appContext);
        if (preferences.isAutoSpeakOutput()) {
            boolean isLocal = owner.owner.ttsSpeakerHelper
                    .isLocalEngine(targetLang);
            // Local engines on Android 6 and later need storage and phone permission; when
            // requestStorageAndPhone returns true the result is not spoken and the no-action timer
            // is not reset.
            boolean needsPermission = isLocal
                    && Utility.isMarshmallowOrLater()
                    && PermissionHelper.requestStorageAndPhone(owner.owner.activity);
            if (needsPermission) {
                return;
            }
            owner.owner.ttsSpeakerHelper.speak(resultText,
                    targetLang);
        }
        // Reached both when speaking started and when auto-speak is off.
        owner.owner.resetNoActionTimer();
    }
}

/*
 * Actions the settings fragment raises when its action preferences are clicked.
 */
package com.yo.voicetranslate.activity;

public interface SettingsActionListener {
    void onCheckForUpdates();

    void onFeedback();

    void onVoiceSettings();
}

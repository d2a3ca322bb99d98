/*
 * Connects the settings fragment's three actions to VoiceTranslateSettings, with each callback
 * calling one activity method; the feedback action opens the about dialog.
 */
package com.yo.voicetranslate.activity;

class SettingsActionAdapter implements SettingsActionListener {
    final VoiceTranslateSettings settings;

    SettingsActionAdapter(VoiceTranslateSettings settings) {
        this.settings = settings;
    }

    public void onVoiceSettings() {
        this.settings.showSettingsFragment();
    }

    public void onFeedback() {
        this.settings.showAboutDialog();
    }

    public void onCheckForUpdates() {
        this.settings.checkUpdateIfNeeded();
    }
}

/*
 * Default settings actions that do nothing, so preference clicks made before a real listener is
 * set are ignored.
 */
package com.yo.voicetranslate.activity;

class NoOpSettingsActionListener implements SettingsActionListener {
    @Override
    public void onVoiceSettings() {

    }

    @Override
    public void onFeedback() {

    }

    @Override
    public void onCheckForUpdates() {

    }
}

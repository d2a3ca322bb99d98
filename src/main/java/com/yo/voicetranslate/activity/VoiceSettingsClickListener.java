/*
 * Forwards a click on the voice-settings preference to the fragment's action listener, read at
 * click time, and returns true to mark it handled.
 */
package com.yo.voicetranslate.activity;

import android.preference.Preference;

class VoiceSettingsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsPreferenceFragment fragment;

    VoiceSettingsClickListener(SettingsPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.fragment.actionListener.onVoiceSettings();
        return true;
    }
}

/*
 * Forwards a click on the update preference to the fragment's action listener, which is read at
 * click time; true tells the preference the click was handled.
 */
package com.yo.voicetranslate.activity;

import android.preference.Preference;

class CheckUpdatesClickListener implements Preference.OnPreferenceClickListener {
    final SettingsPreferenceFragment fragment;

    CheckUpdatesClickListener(SettingsPreferenceFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.fragment.actionListener.onCheckForUpdates();
        return true;
    }
}

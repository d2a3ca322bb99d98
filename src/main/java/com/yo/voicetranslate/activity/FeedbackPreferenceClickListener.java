/*
 * Forwards a click on the feedback preference to the fragment's action listener, which does
 * nothing until setActionListener is called; returns true to consume the click.
 */
package com.yo.voicetranslate.activity;

import android.preference.Preference;

class FeedbackPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsPreferenceFragment fragment;

    FeedbackPreferenceClickListener(SettingsPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.fragment.actionListener.onFeedback();
        return true;
    }
}

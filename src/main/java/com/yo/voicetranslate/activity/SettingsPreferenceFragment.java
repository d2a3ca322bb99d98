/*
 * Shows the voice-translate settings screen, stored in its own named SharedPreferences file, and
 * turns clicks on three action preferences into calls on a SettingsActionListener. Each click
 * listener reads actionListener at click time. The no-op default therefore holds until
 * setActionListener is called, and a later replacement takes effect on the next click.
 */
package com.yo.voicetranslate.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;

public class SettingsPreferenceFragment extends PreferenceFragment {
    private CheckBoxPreference autoSpeakPreference;
    private CheckBoxPreference exitClearPreference;
    private Preference voiceSettingsPreference;
    private Preference feedbackPreference;
    private Preference checkUpdatesPreference;
    private Preference crossApplicationPreference;

    SettingsActionListener actionListener = new NoOpSettingsActionListener();

    public void setActionListener(SettingsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public SettingsPreferenceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // this named file rather than the default one.
        this.getPreferenceManager().setSharedPreferencesName("voicetranslate_settings_preference");
        this.addPreferencesFromResource(R.xml.voice_translate_settings_preferences);
        PreferenceCategory pc = (PreferenceCategory) this.findPreference("settings_general");
        this.voiceSettingsPreference = this.findPreference("voice_settings");
        this.voiceSettingsPreference.setOnPreferenceClickListener(new VoiceSettingsClickListener(this));
        this.feedbackPreference = this.findPreference("feedback");
        this.feedbackPreference.setOnPreferenceClickListener(new FeedbackPreferenceClickListener(this));
        this.checkUpdatesPreference = this.findPreference("check_for_updates");
        this.checkUpdatesPreference.setOnPreferenceClickListener(new CheckUpdatesClickListener(this));
        this.crossApplicationPreference = this.findPreference("cross_application");
        // The cross-application entry is declared in the XML but removed from the general
        // category, so it is not shown.
        pc.removePreference(this.crossApplicationPreference);
        // Fills the update hint's format argument with the app's version name.
        String updateString = String.format(this.getActivity().getString(R.string.settings_check_for_updates_hint), new Object[]{Utility.getVersionName(this.getActivity())});
        this.checkUpdatesPreference.setSummary(updateString);
        this.autoSpeakPreference = (CheckBoxPreference) this.findPreference("auto_speak_output");
        this.exitClearPreference = (CheckBoxPreference) this.findPreference("exit_clear");
    }

    public void onStart() {
        // Set on each start rather than once in onCreate.
        this.getActivity().getActionBar().setTitle(this.getString(R.string.settings_activity_title));
        super.onStart();
    }
}

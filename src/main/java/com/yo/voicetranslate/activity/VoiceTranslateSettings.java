package com.yo.voicetranslate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.update.UpdateManager;

/**
 * Settings screen opened from the main screen's menu. It hosts SettingsPreferenceFragment and
 * answers its actions: voice speed, the about dialog with feedback, and the update check.
 */
public class VoiceTranslateSettings extends Activity {
    private static final String SETTINGS_TAG = "settings";

    /** True between onResume and onPause; results arriving later show no dialog. */
    public boolean resumed = false;

    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored by the FragmentManager has lost its listener, so it is set on
        // either one.
        SettingsPreferenceFragment fragment = (SettingsPreferenceFragment) getFragmentManager()
                .findFragmentByTag(SETTINGS_TAG);
        if (fragment == null) {
            fragment = new SettingsPreferenceFragment();
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, SETTINGS_TAG).commit();
        }
        fragment.setActionListener(new SettingsActionAdapter(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    void showSettingsFragment() {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new VoiceSpeedControlFragment())
                .addToBackStack(null).commit();
    }

    void showAboutDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.settings_about_message, Utility.getVersionName(this)))
                .setPositiveButton(R.string.settings_feedback, new FeedbackClickListener(this))
                .setNegativeButton(R.string.settings_close, new DismissClickListener(this))
                .show();
    }

    void checkUpdateIfNeeded() {
        if (updateManager == null || !updateManager.isChecking()) {
            updateManager = new UpdateManager(this, false, null);
            updateManager.checkUpdate();
        }
    }
}

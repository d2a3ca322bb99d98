/*
 * Saves the right spinner's chosen language tag and keeps the two sides from matching. The stored
 * left and right values are read before the new right tag is written, so the old right value is
 * still known. If the new right tag equals the stored left one, the source spinner moves to the
 * old right language. For example, with left en and right zh, picking en on the right makes the
 * left zh.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class RightLanguageListener implements AdapterView.OnItemSelectedListener {

    final SelectLanguageActivity owner;

    RightLanguageListener(SelectLanguageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.e("w", "rightLanguage onItemSelected=");
        String rightTag = ((LanguageItem) parent.getAdapter().getItem(position)).getTag();
        String leftLanguage = SettingsPreferences.getInstance(owner.getApplicationContext()).getLeftLanguage();
        String rightLanguage = SettingsPreferences.getInstance(owner.getApplicationContext()).getRightLanguage();
        SettingsPreferences.getInstance(owner.getApplicationContext()).setRightLanguageTag(((LanguageItem) parent.getAdapter().getItem(position)).getTag());

        if (rightTag.equals(leftLanguage)) {
            // The loop does not stop at a match, so if several items share the tag, the last one
            // is selected.
            for (int i = 0; i < owner.sourceAdapter.getCount(); i++) {
                if (((LanguageItem) owner.sourceAdapter.getItem(i)).getTag().equals(rightLanguage)) {
                    owner.sourceSpinner.setSelection(i);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Saves the left spinner's chosen language tag and keeps the two sides from matching. The stored
 * left and right values are read before the new left tag is written, so the old left value is
 * still known. If the new left tag equals the stored right one, the target spinner moves to the
 * old left language. For example, with left en and right zh, picking zh on the left makes the
 * right en.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class LeftLanguageListener implements AdapterView.OnItemSelectedListener {
    final SelectLanguageActivity owner;

    LeftLanguageListener(SelectLanguageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.e("w", "leftLanguage onItemSelected=");
        String leftTag = ((LanguageItem)parent.getAdapter().getItem(position)).getTag();
        String leftLanguage = SettingsPreferences.getInstance(owner.getApplicationContext()).getLeftLanguage();
        String rightLanguage = SettingsPreferences.getInstance(owner.getApplicationContext()).getRightLanguage();
        SettingsPreferences.getInstance(owner.getApplicationContext()).setLeftLanguageTag(((LanguageItem)parent.getAdapter().getItem(position)).getTag());

        if (leftTag.equals(rightLanguage)) {
            // The loop does not stop at a match, so if several items share the tag, the last one
            // is selected.
            for (int i=0;i<owner.targetAdapter.getCount();i++) {
                if (((LanguageItem)owner.targetAdapter.getItem(i)).getTag().equals(leftLanguage)) {
                    owner.targetSpinner.setSelection(i);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

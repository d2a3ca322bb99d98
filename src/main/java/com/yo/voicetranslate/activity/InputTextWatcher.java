/*
 * Reacts to every edit of the input box by storing the text as the fragment's query, reloading
 * history when allowed, and showing or hiding the clear and translate buttons.
 */
package com.yo.voicetranslate.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

class InputTextWatcher implements TextWatcher {

    final ManualInputFragment owner;

    InputTextWatcher(ManualInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.query = s.toString();
        // A query of zero or one character clears historyEmpty, and a longer one keeps it. For
        // example, if "ab" returned no rows, typing "abc" does not reload; deleting back to "a"
        // does.
        if (owner.query != null && owner.query.length() > 1) {
        } else {
            owner.historyEmpty = false;
        }
        // itemClicked is true when the text came from picking a history row, so that setText does
        // not reload the list; it is reset right after.
        if (!owner.historyEmpty && !owner.itemClicked) {
            Log.d("ManualInputFragment", "loadHistory--afterTextChanged:" + owner.query);
            owner.loadHistory();
        }
        Log.d("ManualInputFragment", "afterTextChanged-itemClicked:" + owner.itemClicked);
        owner.itemClicked = false;
        if (!TextUtils.isEmpty(owner.query)) {
            // Both buttons switch only on an empty/non-empty transition, judged by the clear
            // button's current state.
            if (owner.clearInputButton.getVisibility() == View.GONE) {
                owner.clearInputButton.setVisibility(View.VISIBLE);
                owner.translateButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (owner.clearInputButton.getVisibility() == View.VISIBLE) {
                owner.clearInputButton.setVisibility(View.GONE);
                owner.translateButton.setVisibility(View.GONE);
            }
        }
    }
}

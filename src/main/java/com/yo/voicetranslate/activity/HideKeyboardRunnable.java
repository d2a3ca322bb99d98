/*
 * Clears focus from the host activity's search view, then hides the soft keyboard for that view.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.speech.Utility;

class HideKeyboardRunnable implements Runnable {
    final ExpressionList activity;
    HideKeyboardRunnable(ExpressionList activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.searchView.clearFocus();
        Utility.hideKeyboard(activity.getApplicationContext(), activity.searchView);
    }
}

/*
 * Dialog button handler that only closes the dialog the button belongs to, whichever button was
 * pressed.
 */
package com.yo.voicetranslate.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final VoiceTranslateSettings settings;

    DismissClickListener(VoiceTranslateSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that closes the dialog first and then starts the feedback flow, with the
 * settings activity as the FeedbackManager's context.
 */
package com.yo.voicetranslate.activity;

import android.content.DialogInterface;

import com.talletia.feedback.sdk.FeedbackManager;

class FeedbackClickListener implements DialogInterface.OnClickListener {
    final VoiceTranslateSettings settings;

    FeedbackClickListener(VoiceTranslateSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new FeedbackManager(this.settings).feedback();
    }
}

/*
 * Cancel button handler: passing true makes dismissDialog also stop the active engine and call the
 * callback's onCancel.
 */
package com.yo.voicetranslate.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final VoiceRecognitionDialog owner;

    CancelClickListener(VoiceRecognitionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        boolean needCancelClient = true;
        this.owner.dismissDialog(needCancelClient);
    }
}

/*
 * Attached only to SpeechKit dialogs; on any dismissal it cancels the recognizer and clears the
 * field, so later stop or cancel calls see null and skip it.
 */
package com.yo.voicetranslate.activity;

import android.content.DialogInterface;

class RecognizerDismissListener implements DialogInterface.OnDismissListener {
    final VoiceRecognitionDialog owner;

    RecognizerDismissListener(VoiceRecognitionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(this.owner.recognizer != null) {
            this.owner.recognizer.cancel();
            this.owner.recognizer = null;
        }
    }
}

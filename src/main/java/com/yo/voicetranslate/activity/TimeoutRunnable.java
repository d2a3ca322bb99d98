/*
 * Fires the recognition timeout. If the dialog is still showing, it shows a generic error toast
 * and dismisses with cancellation, which stops the engine and calls onCancel; otherwise it does
 * nothing.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;
import android.widget.Toast;

import com.yo.voicetranslate.R;

class TimeoutRunnable implements Runnable {
    final VoiceRecognitionDialog owner;

    TimeoutRunnable(VoiceRecognitionDialog owner) {
        this.owner = owner;
    }

    public void run() {
        if(this.owner.dialogShowing) {
            Log.d("YoRecognitionDialog", "mTimeoutRunnable-timeout");
            Toast.makeText(this.owner.context, R.string.error_client_unknown, Toast.LENGTH_SHORT).show();
            this.owner.dismissDialog(true);
        }
    }
}

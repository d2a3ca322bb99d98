/*
 * Handles hardware keys while the recognition dialog is open. The back key stops whichever engine
 * is recording, cancels the pending volume and timeout callbacks, and closes the dialog. It reads
 * and writes the owner's package-private fields directly and, unlike dismissDialog, does not
 * notify the callback.
 */
package com.yo.voicetranslate.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final VoiceRecognitionDialog owner;

    BackKeyListener(VoiceRecognitionDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean quitable = false;
        // 4 is KeyEvent.KEYCODE_BACK; returning true consumes the key, while any other key returns
        // false so the dialog handles it normally.
        if(4 == keyCode) {
            Log.d("YoRecognitionDialog", "YoRecognitionDialog KeyEvent.KEYCODE_BACK == keyCode ");
            if(this.owner.useNuance) {
                if(this.owner.recognizer != null) {
                    this.owner.recognizer.stopRecording();
                }
            } else if(this.owner.baiduClient != null) {
                this.owner.baiduClient.stopVoiceRecognition();
            }

            this.owner.handler.removeCallbacks(this.owner.volumeRunnable);
            this.owner.handler.removeCallbacks(this.owner.timeoutRunnable);
            this.owner.dialog.dismiss();
            this.owner.dialogShowing = false;
            quitable = true;
        }

        return quitable;
    }
}

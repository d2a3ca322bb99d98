/*
 * OK button handler: ends recording so the engine works on what it has heard, then switches the
 * dialog to its recognizing view.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;
import android.view.View;

class OkClickListener implements View.OnClickListener {
    final VoiceRecognitionDialog owner;

    OkClickListener(VoiceRecognitionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.stopRecording();
        Log.d("YoRecognitionDialog", " onClick finish:" + this.owner.finished);
        this.owner.showRecognizingState();
    }
}

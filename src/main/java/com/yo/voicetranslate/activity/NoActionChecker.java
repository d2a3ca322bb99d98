/*
 * Fires 30 s after the last recorded activity to release the screen-on flags. While the
 * recognition dialog is showing or TTS is speaking it re-posts itself for another 30 s instead. In
 * system-translate mode it clears both the lock-screen and keep-on flags set by onSystemTranslate;
 * otherwise clearScreenOn drops only the keep-on flag.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;
import android.view.WindowManager;

import com.yo.voicetranslate.speech.TtsSpeaker;

class NoActionChecker implements Runnable {
    final TranslateMainController owner;

    NoActionChecker(TranslateMainController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        Log.d("systemTranslate", "computeNoActionInterval");
        boolean dialogShowing = (owner.recognitionDialog != null && owner.recognitionDialog
                .isDialogShowing())
                || TtsSpeaker.getInstance(owner.appContext).isSpeaking();
        if (dialogShowing) {
            // Removing before posting keeps a single pending check.
            owner.handler.removeCallbacks(owner.noActionCheck);
            owner.handler.postDelayed(owner.noActionCheck,
                    30000L);
            Log.d("systemTranslate",
                    "computeNoActionInterval--TtsSpeakerHelper.isPlaying-return");
        } else {
            if (owner.systemTranslating) {
                owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                owner.clearScreenOn();
            }
        }
    }
}

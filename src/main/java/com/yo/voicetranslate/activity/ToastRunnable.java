/*
 * Shows a translation error as a short toast on the UI thread, then pushes back the no-action
 * timeout.
 */
package com.yo.voicetranslate.activity;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final TranslateResultHandler owner;
    private final String errorMessage;

    ToastRunnable(TranslateResultHandler handler, String message) {
        owner = handler;
        errorMessage = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.owner.activity, errorMessage, Toast.LENGTH_SHORT).show();
        owner.owner.resetNoActionTimer();
    }
}

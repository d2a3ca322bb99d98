/*
 * Handles the disclaimer's quit button: it closes the dialog and then calls onQuit, leaving the
 * stored settings unchanged.
 */
package com.yo.voicetranslate.activity;

import android.content.DialogInterface;

class QuitClickListener implements DialogInterface.OnClickListener {
    private final DisclaimerCallback callback;
    final DisclaimerDialog disclaimerDialog;

    QuitClickListener(DisclaimerDialog disclaimerDialog, DisclaimerCallback callback) {
        this.disclaimerDialog = disclaimerDialog;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onQuit();
    }
}

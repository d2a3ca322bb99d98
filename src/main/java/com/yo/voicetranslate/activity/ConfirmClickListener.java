/*
 * Positive-button handler for a confirmation dialog: it dismisses the dialog first, then runs the
 * supplied confirm callback.
 */
package com.yo.voicetranslate.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final OnConfirmListener callback;
    final ConfirmDialog owner;

    ConfirmClickListener(ConfirmDialog owner, OnConfirmListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null callback throws here, after the dialog has already closed.
        callback.onConfirm();
    }
}

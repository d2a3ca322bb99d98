/*
 * Negative-button handler that closes the dialog without running any callback.
 */
package com.yo.voicetranslate.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    DismissListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

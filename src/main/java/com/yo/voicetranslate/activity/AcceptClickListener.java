/*
 * Handles the disclaimer's accept button: it reports acceptance to the callback, then stores the
 * checkbox choice as two settings and closes the dialog.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.content.DialogInterface;

class AcceptClickListener implements DialogInterface.OnClickListener {
    private final DisclaimerCallback callback;
    private final Context context;
    final DisclaimerDialog disclaimerDialog;

    AcceptClickListener(DisclaimerDialog disclaimerDialog, DisclaimerCallback callback, Context context) {
        this.disclaimerDialog = disclaimerDialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // onAccept runs before the two settings below are written.
        callback.onAccept();
        // Both flags follow the checkbox. Checked stores true for network and warning-disabled, so
        // showDisclaimer skips the dialog next time; unchecked stores false for both.
        if (disclaimerDialog.notRemindCheckBox.isChecked()) {
            AppSettings.getInstance(context).setAllowNetwork(true);
            AppSettings.getInstance(context).setWarningDisabled(true);
        } else {
            AppSettings.getInstance(context).setAllowNetwork(false);
            AppSettings.getInstance(context).setWarningDisabled(false);
        }
        dialog.dismiss();
    }
}

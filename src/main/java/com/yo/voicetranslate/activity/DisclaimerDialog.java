/*
 * Shows a disclaimer dialog with a don't-remind checkbox, unless the warning-disabled setting is
 * true. The two buttons are routed to AcceptClickListener and QuitClickListener, which call the
 * given callback.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.view.AlertDialogBuilder;
import com.yo.voicetranslate.view.NoTitleDialog;

public class DisclaimerDialog {

    /**
     * Set each time the dialog is built and read by AcceptClickListener when accept is pressed; it
     * stays null until showDisclaimer has built a dialog.
     */
    CheckBox notRemindCheckBox;

    public void showDisclaimer(Context context, DisclaimerCallback callback) {
        // When the warning is disabled nothing is shown, and neither callback method is called.
        if (!AppSettings.getInstance(context).isWarningDisabled()) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context).setTitle(R.string.voicetranslate_info_dialog_title);
            LayoutInflater factory = LayoutInflater.from(context);
            View fileDialog = factory.inflate(R.layout.zte_proto_warnning_dialog, null);
            TextView warningText = fileDialog.findViewById(R.id.warnning_text);
            notRemindCheckBox = fileDialog.findViewById(R.id.not_remind);

            DialogInterface.OnClickListener acceptClickListener = new AcceptClickListener(this, callback, context);
            DialogInterface.OnClickListener quitClickListener = new QuitClickListener(this, callback);
            alertDialogBuilder.setPositiveButton(R.string.accept, acceptClickListener);
            alertDialogBuilder.setNegativeButton(R.string.quit, quitClickListener);
            alertDialogBuilder.setCustomView(fileDialog);
            NoTitleDialog dialog = alertDialogBuilder.create();
            // Touching outside and the back key are both disabled, so the dialog closes only
            // through one of its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

        }
    }
}

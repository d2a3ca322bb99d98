/*
 * Builds and shows a two-button alert from title and message resource ids: cancel only dismisses
 * it, while okay dismisses it and then calls the listener's onConfirm.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.view.AlertDialogBuilder;

public class ConfirmDialog {

    public void showConfirmDialog(Context context, int title , int message, OnConfirmListener listener) {
        new AlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButtonText(context.getString(R.string.cancel), new DismissListener(this))
                .setPositiveButtonText(context.getString(R.string.okay_action), new ConfirmClickListener(this, listener)).show();
    }
}

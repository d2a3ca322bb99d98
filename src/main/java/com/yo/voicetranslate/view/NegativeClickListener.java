/*
 * Turns a view click on the dialog's cancel button into a DialogInterface callback. It passes the
 * dialog and BUTTON_NEGATIVE to the builder's negativeListener.
 */
package com.yo.voicetranslate.view;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	private final NoTitleDialog dialog;
	final AlertDialogBuilder builder;

	NegativeClickListener(AlertDialogBuilder builder, final NoTitleDialog alertDialog) {
		this.builder = builder;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View view) {
		// The listener is read from the builder at click time, not stored here.
		builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}

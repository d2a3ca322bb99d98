/*
 * Turns a view click on the dialog's confirm button into a DialogInterface callback. It passes the
 * dialog and BUTTON_POSITIVE to the builder's positiveListener.
 */
package com.yo.voicetranslate.view;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	private final NoTitleDialog dialog;
	final AlertDialogBuilder builder;

	PositiveClickListener(AlertDialogBuilder builder, final NoTitleDialog alertDialog) {
		this.builder = builder;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View view) {
		// The listener is read from the builder at click time, not stored here.
		builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
	}

}

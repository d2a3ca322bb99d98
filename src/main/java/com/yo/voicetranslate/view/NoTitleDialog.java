package com.yo.voicetranslate.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog without the window's title bar; AlertDialogBuilder draws its own title in the content.
 */
public class NoTitleDialog extends Dialog {

	public NoTitleDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}

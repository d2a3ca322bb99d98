/*
 * Negative-button handler for the mobile-network download dialog; it only closes the dialog and
 * leaves the owner's status unchanged.
 */
package com.yo.voicetranslate.offline;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final OfflinePackageInfoHandler owner;

	DismissListener(OfflinePackageInfoHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

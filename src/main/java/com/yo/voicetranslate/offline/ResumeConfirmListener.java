/*
 * Positive-button handler for the mobile-network dialog; the flag fixed at construction chooses
 * between starting a new download and resuming a paused one.
 */
package com.yo.voicetranslate.offline;

import android.content.DialogInterface;

class ResumeConfirmListener implements DialogInterface.OnClickListener {
	final OfflinePackageInfoHandler owner;
	private final boolean resume;

	ResumeConfirmListener(OfflinePackageInfoHandler owner, boolean resume) {
		this.owner = owner;
		this.resume = resume;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!resume) {
			owner.downloadPackage();
		} else {
			owner.resumePackage();
		}
	}

}

/*
 * Positive-button handler for the delete confirmation dialog; a click asks the owner to start
 * deleting the package files in the background.
 */
package com.yo.voicetranslate.offline;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
	final OfflinePackageInfoHandler owner;

	ConfirmDeleteListener(OfflinePackageInfoHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.deletePackageFiles();
	}

}

/*
 * Negative-button handler for the delete confirmation dialog: a click tells the owner to set
 * status 4 and redraw.
 */
package com.yo.voicetranslate.offline;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener
{
	final OfflinePackageInfoHandler owner;

	CancelDeleteListener(OfflinePackageInfoHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.markStatusCancelled();
	}

}

/*
 * Forwards toolbar menu selections to the activity's handleMenuItem, the same handler the popup
 * menu uses, and returns its consumed flag.
 */
package com.yo.voicetranslate.activity;

import android.view.MenuItem;

import com.yo.voicetranslate.view.OnMenuItemSelectListener;

class ToolbarMenuListener implements OnMenuItemSelectListener {
	final TranslateMainActivity activity;

	ToolbarMenuListener(TranslateMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return activity.handleMenuItem(item);
	}
}

package com.yo.voicetranslate.activity;

import android.view.MenuItem;

import com.yo.voicetranslate.view.MenuItemCallback;

/**
 * Toolbar items share handleMenuItem with the popup menu and return its result.
 */
class ToolbarMenuListener implements MenuItemCallback {
	final TranslateMainActivity activity;

	ToolbarMenuListener(TranslateMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return activity.handleMenuItem(item);
	}
}

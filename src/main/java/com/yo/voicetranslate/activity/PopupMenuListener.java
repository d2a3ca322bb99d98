/*
 * Forwards popup menu item clicks to the activity's handleMenuItem and returns its result as the
 * consumed flag.
 */
package com.yo.voicetranslate.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {
	final TranslateMainActivity activity;

	PopupMenuListener(TranslateMainActivity activity) {
		this.activity = activity;
	}

	public boolean onMenuItemClick(MenuItem item) {
		return activity.handleMenuItem(item);
	}
}

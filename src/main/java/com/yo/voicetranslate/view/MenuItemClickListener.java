/*
 * Forwards ActionMenuView item clicks to the bar's menuItemSelectListener and returns its result.
 * When no listener is set, it returns false, so the click counts as unhandled.
 */
package com.yo.voicetranslate.view;

import android.view.MenuItem;
import android.widget.ActionMenuView;

class MenuItemClickListener implements ActionMenuView.OnMenuItemClickListener {

	final TabActionBar bar;

	MenuItemClickListener(TabActionBar bar) {
		this.bar = bar;
	}

	public boolean onMenuItemClick(MenuItem menuitem) {
		if (bar.menuItemSelectListener != null) {
			return bar.menuItemSelectListener.onMenuItemSelected(menuitem);
		} else {
			return false;
		}
	}

}

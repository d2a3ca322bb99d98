/*
 * Callback for menu item selection; returning true reports the item as handled.
 */
package com.yo.voicetranslate.view;

import android.view.MenuItem;

public interface OnMenuItemSelectListener {

	public boolean onMenuItemSelected(MenuItem menuitem);
}

package com.yo.voicetranslate.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection action mode of the search field: the system's own cut, copy and paste items, nothing
 * added.
 */
class SearchActionModeCallback implements ActionMode.Callback {
	final MaterialSearchActionView searchView;

	SearchActionModeCallback(MaterialSearchActionView searchView) {
		this.searchView = searchView;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}

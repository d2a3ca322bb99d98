package com.yo.voicetranslate.widget;

/**
 * Submit only receives non-empty queries. MaterialSearchActionView ignores both return values.
 */
public interface OnQueryTextListener {

	/**
	 * Called when the query text is changed by the user.
	 */
	boolean onQueryTextChange(String newText);

	/**
	 * Called when the user submits the query.
	 */
	boolean onQueryTextSubmit(String query);
}

package com.yo.voicetranslate.widget;

/**
 * MaterialSearchActionView ignores the returned value.
 */
public interface OnCloseListener {
	/**
	 * Called after the query text has been cleared.
	 */
	boolean onClose();
}

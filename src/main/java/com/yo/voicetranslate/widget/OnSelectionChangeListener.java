/*
 * Callback that receives the new start and end offsets of a text selection.
 */
package com.yo.voicetranslate.widget;

public interface OnSelectionChangeListener {
	void onSelectionRangeChanged(int selStart, int selEnd);
}

/*
 * An EditText that reports each selection change to an optional listener, then runs the normal
 * EditText handling.
 */
package com.yo.voicetranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SelectionEditText extends EditText {
	OnSelectionChangeListener selectionListener;

	public SelectionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectionEditText(Context context) {
		super(context);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// When no listener is set, only the base handling runs.
		if (selectionListener != null) {
			selectionListener.onSelectionRangeChanged(selStart, selEnd);
		}
		super.onSelectionChanged(selStart, selEnd);
	}

	/**
	 * Passing null stops the reports; a new listener replaces the previous one.
	 */
	public void setSelectionChangeListener(OnSelectionChangeListener selectionListener) {
		this.selectionListener = selectionListener;
	}
}

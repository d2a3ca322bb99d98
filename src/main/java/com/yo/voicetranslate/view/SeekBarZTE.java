/*
 * A SeekBar whose applyTint sets one single-colour tint list on both the progress track and the
 * thumb. That tint replaces any tint from the theme or layout.
 */
package com.yo.voicetranslate.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar whose progress track and thumb take one colour.
 */
public class SeekBarZTE extends SeekBar {

	public SeekBarZTE(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void applyTint(int color) {
		ColorStateList tint = ColorStateList.valueOf(color);
		setProgressTintList(tint);
		setThumbTintList(tint);
	}
}

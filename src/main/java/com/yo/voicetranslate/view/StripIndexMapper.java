/*
 * Single-method interface that maps one int position to another.
 */
package com.yo.voicetranslate.view;

public abstract interface StripIndexMapper {
	public abstract int mapPosition(int position);
}

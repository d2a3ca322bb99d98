/*
 * Single-method redraw hook that AnimationScheduler both calls and implements.
 */
package com.yo.voicetranslate.ocr.animation;

public interface Invalidator
{
	void invalidate();
}

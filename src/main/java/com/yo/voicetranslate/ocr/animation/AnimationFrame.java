package com.yo.voicetranslate.ocr.animation;

import android.graphics.Canvas;

/**
 * Interface for generating animations, which will be run inside a {@link AnimationScheduler}.
 */
public interface AnimationFrame
{
	/**
	 * Inactive frames are skipped by AnimationScheduler.draw and get no doFrame call.
	 */
	boolean isActive();
	void doFrame(long frameStartTimeMillis, long timeSinceLastFrameMillis, Canvas canvas);
}

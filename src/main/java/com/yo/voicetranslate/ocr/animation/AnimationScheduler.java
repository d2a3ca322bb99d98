/*
 * Coalesces redraw requests into single invalidations and runs each active AnimationFrame once per
 * draw pass with a shared frame time and elapsed delta. invalidate() forwards to the wrapped
 * Invalidator only when no draw is running and none is pending. draw() clears the pending flag and
 * runs the callbacks, then invalidates again if any of them asked for another frame, otherwise it
 * marks the timeline idle.
 */
package com.yo.voicetranslate.ocr.animation;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules animations using minimal {@link View#invalidate()} calls.
 */
public class AnimationScheduler implements Invalidator
{
	private final Invalidator invalidator;
	private final Clock clock;

	/**
	 * A raw list: draw() casts each element to AnimationFrame, so any other element type throws
	 * ClassCastException.
	 */
	public final List callbacks = new ArrayList<>();

	private boolean invalidatePending = false;
	private boolean drawing = false;

	private long lastFrameTime = 0;
	private long currentFrameTime = 0;

	public AnimationScheduler(Invalidator invalidator, Clock clock)
	{
		this.invalidator = invalidator;
		this.clock = clock;
	}

	public long getTime()
	{
		if (drawing)
		{
			return currentFrameTime;
		}
		else if (invalidatePending)
		{
			return lastFrameTime;
		}

		return clock.now();
	}

	/**
	 * Draws all of the registered {@link AnimationFrame} callbacks, using the time since the last
	 * {@link AnimationScheduler#draw(Canvas)} call as {@code deltaMillis}.
	 *
	 * @see AnimationFrame#doFrame(long, long, Canvas)
	 */
	public void draw(Canvas canvas)
	{
		drawing = true;
		invalidatePending = false;
		currentFrameTime = clock.now();

		if (lastFrameTime <= 0)
		{
			lastFrameTime = currentFrameTime;
		}

		final long deltaMillis = currentFrameTime - lastFrameTime;
		lastFrameTime = currentFrameTime;

		for (Object _callback : callbacks)
		{
			AnimationFrame callback = (AnimationFrame) _callback;

			if (callback.isActive())
			{
				callback.doFrame(currentFrameTime, deltaMillis, canvas);
			}
		}

		if (invalidatePending)
		{
			invalidator.invalidate();
		}
		else
		{
			// Marks the timeline idle so the next draw starts from a zero delta instead of
			// counting the idle gap.
			lastFrameTime = -1;
		}

		drawing = false;
	}

	@Override
	public void invalidate()
	{
		if (!drawing && !invalidatePending)
		{
			invalidator.invalidate();
			lastFrameTime = clock.now();
		}

		invalidatePending = true;
	}
}

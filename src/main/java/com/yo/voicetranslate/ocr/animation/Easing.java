package com.yo.voicetranslate.ocr.animation;

/**
 * Common easing curves.
 */
public class Easing
{
	public static final Interpolator FAST_OUT_SLOW_IN = new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
	public static final Interpolator LINEAR_OUT_SLOW_IN = new CubicBezierInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
	public static final Interpolator FAST_OUT_LINEAR_IN = new CubicBezierInterpolator(0.4f, 0.0f, 1.0f, 1.0f);
	public static final Interpolator LINEAR = new CubicBezierInterpolator(0.0f, 0.0f, 1.0f, 1.0f);

	/**
	 * @param interpolatorA Starting to finished
	 * @param interpolatorB Finished to starting
	 * @param x             Value between 0.0 and 1.0
	 * @return Result of interpolator
	 */
	public static float interpolateWith(Interpolator interpolatorA, Interpolator interpolatorB, float x)
	{
		// Eases forward with A, flips the result, then maps it back through B's inverse; at x = 0
		// with LINEAR both ways this gives 1.
		return interpolatorB.getInverse(1.0f - interpolatorA.getInterpolation(x));
	}
}

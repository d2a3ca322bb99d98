package com.yo.voicetranslate.ocr.animation;

/**
 * Cubic Bezier easing curve from (0,0) to (1,1) defined by two control points.
 */
public class CubicBezierInterpolator implements Interpolator
{
	public CubicBezierInterpolator(float controlX, float controlY, float controlX2, float controlY2)
	{
		xCurve = new BezierCoefficients(controlX, controlX2);
		yCurve = new BezierCoefficients(controlY, controlY2);
	}

	/**
	 * Finds t with curve.sample(t) == x: up to 8 Newton steps, then bisection if they fail.
	 */
	private float solveCurve(float x, BezierCurve curve)
	{
		final float PRECISION = (float) (1.0 / 1000000.0);
		final int MAX_ARC_ITERATIONS = 8;

		float t = x;
		int nArcIterations = 0;

		/* See if initial guess of "x" (slope of linear interpolation of endpoints) gives
		 * sufficently precise result. */
		for (; nArcIterations < MAX_ARC_ITERATIONS; ++nArcIterations)
		{
			final float currentX = curve.sample(t) - x;
			if (Math.abs(currentX) < PRECISION)
			{
				return t;
			}

			final float currentSlope = curve.slope(t);
			// A near-flat slope would make the Newton step divide by almost zero, so it falls
			// through to bisection.
			if (Math.abs(currentSlope) < PRECISION)
			{
				break;
			}

			t -= currentX / currentSlope;
		}

		// Initial guess did not give sufficiently close result. Do bisection by sampling the curve.
		t = 0.0f;
		float upperBound = 1.0f;
		// Bisection only covers t in [0, 1]; inputs outside clamp to the nearest end.
		if (x < 0.0f)
		{
			return t;
		}
		else if (x > 1.0f)
		{
			return upperBound;
		}

		t = x;
		float lowerBound = 0.0f;
		// Halves [lowerBound, upperBound] each pass until the sample is within 1e-6 of x.
		while (lowerBound < upperBound)
		{
			final float currentX = curve.sample(t);
			if (Math.abs(currentX - x) < PRECISION)
			{
				return t;
			}
			else if (x > currentX)
			{
				lowerBound = t;
			}
			else
			{
				upperBound = t;
			}
			t = (upperBound - lowerBound) * 0.5f + lowerBound;
		}

		return t;
	}

	private final BezierCurve xCurve;
	private final BezierCurve yCurve;

	@Override
	public float getInterpolation(float input)
	{
		// Maps input x to t on the x curve, then returns that t's y.
		return yCurve.sample(solveCurve(input, xCurve));
	}

	@Override
	public float getInverse(float input)
	{
		// Runs the curve backwards: solves t on the y curve and returns its x.
		return xCurve.sample(solveCurve(input, yCurve));
	}
}

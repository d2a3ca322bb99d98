/*
 * Evaluates one axis of a 0-to-1 cubic Bezier and its derivative in Horner form.
 */
package com.yo.voicetranslate.ocr.animation;

/**
 * Polynomial coefficients of one axis of a cubic Bezier curve from 0 to 1.
 */
class BezierCoefficients implements BezierCurve
{
	private final float coefficientA;
	private final float coefficientB;
	private final float coefficientC;

	public BezierCoefficients(float controlPointA, float controlPointB)
	{
		// Power basis C t³ + B t² + A t; for example, controls 0.4 and 0.2 give A=1.2, B=-1.8 and
		// C=1.6, so sample(1) = 1.
		this.coefficientA = 3.0f * controlPointA;
		this.coefficientB = 3.0f * (controlPointB - controlPointA) - coefficientA;
		this.coefficientC = 1.0f - coefficientA - coefficientB;
	}

	@Override
	public float sample(float t)
	{
		return ((coefficientC * t + coefficientB) * t + coefficientA) * t;
	}

	@Override
	public float slope(float t)
	{
		return (3.0f * coefficientC * t + 2.0f * coefficientB) * t + coefficientA;
	}
}

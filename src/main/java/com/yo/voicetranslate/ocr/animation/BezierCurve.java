/*
 * Position and derivative of a one-axis curve at parameter t.
 */
package com.yo.voicetranslate.ocr.animation;

interface BezierCurve
{
	float sample(float t);
	float slope(float t);
}

/*
 * Maps progress through an easing curve, and maps eased values back.
 */
package com.yo.voicetranslate.ocr.animation;

public interface Interpolator
{
	float getInterpolation(float input);

	float getInverse(float output);
}

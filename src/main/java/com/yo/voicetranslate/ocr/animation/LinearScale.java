/*
 * Maps values linearly from domain [domainA, domainB] to range [rangeA, rangeB]. interpolate()
 * extrapolates past the domain, while clamp() limits an input to the domain whichever end is
 * larger.
 */
package com.yo.voicetranslate.ocr.animation;

/**
 * Transforms a given value from the domain to the range.
 */
public final class LinearScale
{
	private final float domainA;
	private final float domainB;
	private final float rangeA;
	private final float rangeB;
	private final float slope;

	public LinearScale(float domainA, float domainB, float rangeA, float rangeB)
	{
		this.domainA = domainA;
		this.domainB = domainB;
		this.rangeA = rangeA;
		this.rangeB = rangeB;

		float slope = (this.rangeB - this.rangeA) / (this.domainB - this.domainA);
		// If both spans are empty, the division is 0/0, which is NaN and becomes a flat slope; an
		// empty domain with a nonempty range still gives an infinite slope.
		this.slope = Float.isNaN(slope) ? 0.0f : slope;
	}

	public float clamp(float x)
	{
		return domainA > domainB ? Math.max(domainB, Math.min(domainA, x)) :
				Math.max(domainA, Math.min(domainB, x));
	}

	public float interpolate(float x)
	{
		return rangeA + (x - domainA) * slope;
	}

	@Override
	public String toString()
	{
		return "LinearScale{" +
				"mDomainA=" + domainA +
				", mDomainB=" + domainB +
				", mRangeA=" + rangeA +
				", mRangeB=" + rangeB +
				'}';
	}
}

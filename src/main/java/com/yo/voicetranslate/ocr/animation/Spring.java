/*
 * Moves a damped spring toward a target with explicit Euler steps. update() advances velocity and
 * then position by a step scaled from the elapsed time. It snaps to the target once both speed and
 * distance fall below 0.01.
 */
package com.yo.voicetranslate.ocr.animation;

/**
 * Representation of the position and velocity of the spring as it translates to the target.
 */
public class Spring
{
	private float position;
	private float velocity;
	private float target;

	private final float stiffness;
	private final float dampingRatio;

	public Spring()
	{
		this(200, 3.75f);
	}

	public Spring(float stiffness, float dampingRatio)
	{
		position = 0.0f;
		velocity = 0.0f;
		target = 0.0f;

		this.stiffness = stiffness;
		this.dampingRatio = dampingRatio;

		if (dampingRatio > stiffness)
		{
			throw new IllegalArgumentException("Creating a spring value " +
					"with excessive stiffness will oscillate endlessly.");
		}
	}

	public float getPosition()
	{
		return position;
	}

	public void setTarget(float position)
	{
		this.target = position;
	}

	public void setPosition(float position)
	{
		this.position = position;
	}

	public boolean isNotAtRest()
	{
		return !(Math.abs(velocity) < 1e-2f && Math.abs(position - target) < 1e-2f);
	}

	public float update(float deltaTime)
	{
		// The step is deltaTime × dampingRatio / stiffness; with the defaults, a 16 ms delta gives
		// 0.3, and any step above 1 or below 0 jumps straight to the target.
		float deltaSeconds = deltaTime / stiffness * dampingRatio;
		if (deltaSeconds > 1.0f || deltaSeconds < 0.0f)
		{
			reset();
			return target;
		}

		velocity += (target - position - 2.0f * velocity) * deltaSeconds;
		position += velocity * deltaSeconds;

		if (!isNotAtRest())
		{
			reset();
		}

		return position;
	}

	public void reset()
	{
		position = target;
		velocity = 0.0f;
	}
}

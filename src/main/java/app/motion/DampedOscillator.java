/*
 * Produces a value that oscillates around base along a sine wave whose size shrinks quadratically
 * to nothing over duration, after which the value rests at base. start sets the shape and rewinds
 * time. update advances elapsed and marks the cache stale, so getValue computes at most once
 * between updates.
 */
package app.motion;

import com.badlogic.gdx.math.MathUtils;
import game.updates.Updatable;

public class DampedOscillator implements Updatable {

	public float base;
	public float elapsed;
	public float duration;
	public float amplitude;
	public float frequency;

	public DampedOscillator(float base) {
		this.base = base;

	}

	public float cachedValue = Float.MIN_VALUE;

	public final float computeValue() {
		if (elapsed >= duration) {
			return base;
		}
		float progressToEnd = elapsed / duration;

		float progressAlongCurve = 1f - progressToEnd;

		float angle = frequency * (float) Math.PI * progressToEnd;

		float osc = MathUtils.sin(angle);

		float change = amplitude * osc;

		// At a quarter of the way with amplitude 10 and frequency 2, angle is pi/2, so the value
		// is base + 10 * 0.75^2 = base + 5.625.
		float value = base + change * progressAlongCurve * progressAlongCurve;

		return value;
	}

	public float getValue() {
		if (cachedValue == Float.MIN_VALUE) {
			cachedValue = computeValue();
		}
		return cachedValue;

	}

	@Override
	public boolean update(float deltaTime) {
		elapsed += deltaTime;
		cachedValue = Float.MIN_VALUE;
		if (elapsed < duration)
			return true;
		return false;
	}

	public void start(float duration, float amplitude, float frequency) {
		this.duration = duration;
		this.amplitude = amplitude;
		this.frequency = frequency;
		this.elapsed = 0;
		this.cachedValue = Float.MIN_VALUE;
	}
}

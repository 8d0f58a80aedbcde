/*
 * Wraps one shared libGDX xorshift generator for scaled floats, bounded ints and angles.
 */
package app.random;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;

import java.util.Random;

public class RandomUtils {

	public static final Random random = new RandomXS128();

	public static float randomScaled(float scale) {
		return random.nextFloat() * scale;
	}

	/**
	 * bound must be positive; the result lies from 0 to bound minus 1.
	 */
	public static int randomInt(int bound) {
		return random.nextInt(bound);
	}

	public static float randomAngle() {
		// full circle in radians (2 * PI)
		return randomScaled(MathUtils.PI2);
	}

}

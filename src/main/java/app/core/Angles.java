package app.core;

import com.badlogic.gdx.math.MathUtils;

/** Utility functions for handling angles. */
public class Angles {

	/** Returns the direction angle in degrees of a direction vector.
	 * @param x direction vector x
	 * @param y direction vector y
	 * @return direction angle in degrees
	 */
	public static float angleDegrees(float x, float y) {
		float result = (float)Math.atan2(y, x) * MathUtils.radiansToDegrees;
		// atan2 yields -180..180 degrees; (0,-1) gives -90, which becomes 270.
		if (result < 0) result = 360f + result; // normalize to 0 - 360 range
		return result;
	}
}

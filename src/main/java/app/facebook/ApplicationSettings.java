/*
 * Builds a libGDX Android configuration with accelerometer, gyroscope and compass off, the
 * wakelock held and immersive full-screen mode on.
 */
package app.facebook;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class ApplicationSettings {

	public static AndroidApplicationConfiguration createDefaultSettings() {
		AndroidApplicationConfiguration s = new AndroidApplicationConfiguration();

		s.useAccelerometer = false;
		s.useGyroscope = false;
		s.useCompass = false;

		s.useWakelock = true;
		s.useImmersiveMode = true;
		return (s);
	}

}

package app.facebook;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Each call returns a new configuration, so callers can change it without affecting one another.
 */
public class LoginSettings {

	public static AndroidApplicationConfiguration createDefaultSettings() {
		AndroidApplicationConfiguration s = new AndroidApplicationConfiguration();

		s.h = false;
		s.i = false;
		s.j = false;

		s.n = true;
		s.s = true;
		s.o = true;
		return (s);
	}

}

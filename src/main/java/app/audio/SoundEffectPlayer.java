/*
 * Wraps one sound effect loaded from an internal file and plays it only when sound is enabled, the
 * load succeeded and at least 10 ms have passed since the last play.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import app.settings.SettingsStore;
import app.logging.ErrorReporter;

public class SoundEffectPlayer implements Disposable {
	public Sound sound;

	public long nextPlayTime = TimeUtils.millis();

	public SoundEffectPlayer(String path) {
		load(path);
	}

	public void play() {
		play(1f, 1f, 0f);
	}

	public final void load(String file) {
		try {
			sound = Gdx.audio.newSound(Gdx.files.internal(file));
		} catch (Exception e) {
			// After a failed load sound stays null, so every later play does nothing.
			ErrorReporter.handle(e, false);
		}
	}

	public void play(float volume, float pitch, float pan) {
		if (SettingsStore.getInstance().getSoundEnabled()) {
			if (this.sound != null) {

				// skip when called again before the next allowed time
				if (nextPlayTime > TimeUtils.millis()) return;

				try {
					this.sound.play(volume, pitch, pan);
				} catch (Exception e) {
					ErrorReporter.handle(e, true);
				}

				// Played at 1000 ms, the next allowed play is at 1010 ms; calls in between are
				// dropped.
				nextPlayTime = TimeUtils.millis() + 10;
			}
		}
	}

	public void playAt(float volume, float pitch, float pan) {
		play(volume, pitch, pan);
	}

	@Override
	public void dispose() {
		if (sound != null) {
			sound.dispose();
			sound = null;
		}
	}
}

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
		updatePosition(1f, 1f, 0f);
	}

	public final void load(String file) {
		try {
			sound = Gdx.audio.newSound(Gdx.files.internal(file));
		} catch (Exception e) {
			ErrorReporter.handle(e, false);
		}
	}

	public void updatePosition(float x, float y, float z) {
		if (SettingsStore.getInstance().getSoundEnabled()) {
			if (this.sound != null) {

				// skip when called again before the next allowed time
				if (nextPlayTime > TimeUtils.millis()) return;

				try {
					this.sound.play(x, y, z);
				} catch (Exception e) {
					ErrorReporter.handle(e, true);
				}

				nextPlayTime = TimeUtils.millis() + 10;
			}
		}
	}

	public void playAt(float x, float y,float z) {
		updatePosition(x, y, z);
	}

	@Override
	public void dispose() {
		if (sound != null) {
			sound.dispose();
			sound = null;
		}
	}
}

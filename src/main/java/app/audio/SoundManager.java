/*
 * Loads sound effects and streamed music from internal paths, keyed by the path string, and
 * reports progress while doing so. load runs loadSoundsNow as a platform task and keeps loaded
 * false until the whole pass ends. getSound and getMusic return null for paths that were not
 * loaded, and dispose releases every entry and empties both maps.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import app.logging.ErrorReporter;
import app.platform2.PlatformUtils;
import app.platform3.Platform;
import app.log.Log;

public class SoundManager implements Disposable {
	public ObjectMap<String, SoundEffectPlayer> soundEffects = new ObjectMap<String, SoundEffectPlayer>();
	public ObjectMap<String, Music> sounds = new ObjectMap<String, Music>();
	public boolean loaded = false;
	public float loadProgress;

	public final void loadSoundsNow(Array<String> soundEffects, Array<String> sounds) {
		int total = soundEffects.size + sounds.size;
		int i = 0;
		for (String string : soundEffects) {
			try {
				this.soundEffects.put(string, new SoundEffectPlayer(string));

				// On desktop a missing .wav twin of an .ogg path is only logged; the .ogg effect
				// is still registered.
				if (PlatformUtils.isDesktop() && string.toLowerCase().contains(".ogg")) {
					String wavFilename = string.toLowerCase().replace(".ogg", ".wav");
					if (!Gdx.files.internal(wavFilename).exists())
						Log.error("SoundLoader", "***** .wav file does not exist for '" + string + "' *****", false);
				}

				i++;
				// Progress counts successful loads only: with 3 effects and 1 music, total is 4
				// and after two effects it reads 0.5. A failed load leaves it below 1 even though
				// loaded still becomes true.
				loadProgress = (i / (float)total);
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
		}

		for (String string : sounds) {
			try {
				this.sounds.put(string, Gdx.audio.newMusic(Gdx.files.internal(string)));

				i++;
				loadProgress = (i / (float)total);
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
		}
		loaded = true;
	}

	public float getLoadProgress() {
		return loadProgress;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void load(final Array<String> soundEffects, final Array<String> sounds) {
		loaded = false;

		Platform.getInstance().postTask(new Runnable() { @Override public void run() {
			loadSoundsNow(soundEffects, sounds);
		}}, "sound-loader", true, true);
	}

	@Override
	public void dispose() {
		ObjectMap.Values<SoundEffectPlayer> eValues = soundEffects.values();
		eValues.iterator();
		while (eValues.hasNext()) {
			eValues.next().dispose();
		}
		ObjectMap.Values<Music> sValues = sounds.values();
		sValues.iterator();
		while (sValues.hasNext()) {
			sValues.next().dispose();
		}

		soundEffects.clear();
		sounds.clear();
	}

	public Music getMusic(String name) {
		return sounds.get(name);
	}

	public SoundEffectPlayer getSound(String name) {
		return soundEffects.get(name);
	}
}

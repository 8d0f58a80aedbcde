/*
 * Plays one looping background track at a time, picked at random from all tracks or from a named
 * group, and crossfades between tracks. switchTo moves the current track to previousTrack, starts
 * the new one at volume zero and calls updatePlayback; update then raises the new track toward
 * targetVolume and afterwards lowers the old one to silence and stops it. The paused flag and the
 * music setting decide whether anything plays.
 */
package app.audio;

import app.game.ScribbleGame;
import game.updates.Updatable;
import app.settings.SettingsStore;
import app.random.RandomUtils;
import com.solvetor.utils.text.StringUtils;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class MusicManager implements Updatable, Music.OnCompletionListener {
	public final HashMap<String, MusicTrack> tracks = new HashMap<>();
	public boolean paused;
	/**
	 * Level that update fades the current track toward; volume holds the level applied so far.
	 */
	public float targetVolume =  0.3f;
	public float volume = 0f;
	public MusicTrack currentTrack;
	public MusicTrack previousTrack;

	public static class MusicTrack {
		public final Music music;
		public final String group;

		public MusicTrack(float volume, Music music, String group) {
			this.music = music;
			this.group = group;
		}
	}

	public MusicManager(ScribbleGame game) {
		game.addLifecycle(this);
	}

	public void addTrack(String key, Music music, float volume, String group) {
		// Each added track loops, and a second call with the same key replaces the earlier track.
		music.setLooping(true);

		MusicTrack track = new MusicTrack(volume, music, group);
		tracks.put(key, track);
	}

	public void updatePlayback() {
		// Clearing paused first makes canPlay depend only on the music setting here, which is how
		// playback resumes after pause.
		paused = false;
		if (!canPlay()) {
			if (currentTrack != null) {
				currentTrack.music.stop();
				return;
			}
		}

		if (currentTrack == null) {
			playRandomTrack();
		} else {
			currentTrack.music.play();
		}
	}

	public void playRandomTrack() {
		if (tracks.size() == 0) throw new RuntimeException("No tracks registered");

		// Counts k down over the values in the map's iteration order and switches to the entry
		// reached when k hits zero.
		int k = RandomUtils.randomInt(tracks.size());
		for (MusicTrack track : tracks.values()) {
			if (k == 0) {
				switchTo(track);
				return;
			}

			k--;
		}
		throw new RuntimeException("We should never get here");
	}

	public final boolean canPlay() {
		return (paused == false) && SettingsStore.getInstance().getMusicEnabled();
	}

	@Override
	public boolean update(float deltaTime) {
		if ((currentTrack != null) && currentTrack.music.isPlaying()) {
			// Volume moves at 1.0 per second up to the target: with 0.3 and 16 ms frames it rises
			// 0.016 a frame and arrives after about 19 frames. Returning here means the old track
			// is not faded until the new one has reached its target.
			if (volume < targetVolume) {
				volume = Math.min(targetVolume, volume + 1.0f * deltaTime);
				currentTrack.music.setVolume(volume);
				return true;
			} else if (volume > targetVolume) {
				volume = Math.max(targetVolume, volume - 1.0f * deltaTime);
				currentTrack.music.setVolume(volume);
				return true;
			}
		}

		if ((previousTrack != null) && previousTrack.music.isPlaying()) {
			// The outgoing track drops at the same rate and, once it reads zero, is stopped and
			// cleared so later frames skip it.
			previousTrack.music.setVolume(Math.max(0, previousTrack.music.getVolume() - 1.0f * deltaTime));
			if (previousTrack.music.getVolume() == 0) {
				previousTrack.music.stop();
				previousTrack = null;
			}
			return true;
		}

		return false;
	}

	public final void switchTo(MusicTrack track) {
		// Picking the current track again does nothing, so its volume is not reset to zero.
		if (track == currentTrack) return;

		previousTrack = currentTrack;
		currentTrack = track;
		currentTrack.music.setOnCompletionListener(this);
		volume = 0;
		currentTrack.music.setVolume(volume);
		updatePlayback();
	}

	@Override
	public void onCompletion(Music music) {
	}

	public void pause() {
		paused = true;
		if (currentTrack != null) {
			currentTrack.music.pause();
		}
	}

	public void playTrackGroup(String songGroup) {
		if ((currentTrack != null) && currentTrack.music.isPlaying()) {
			// A playing track of the requested group is kept rather than reshuffled.
			if (StringUtils.matches(currentTrack.group, songGroup)) return;
		}

		Array<MusicTrack> candidates = new Array<MusicTrack>();
		for (MusicTrack track: tracks.values()) {
			if (StringUtils.matches(track.group, songGroup)) {
				candidates.add(track);
			}
		}

		int s = candidates.size;
		if (s == 0) return;

		int k = RandomUtils.randomInt(s);

		MusicTrack newTrack = candidates.get(k);

		if ((currentTrack == null) || (!currentTrack.music.isPlaying()) || (currentTrack != newTrack)) {
			switchTo(newTrack);
		}
	}
}

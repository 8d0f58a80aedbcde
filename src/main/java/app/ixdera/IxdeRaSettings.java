/*
 * Adds a word-hints flag, true by default, to the shared settings store; the setter and load both
 * use the "word-hints" key.
 */
package app.ixdera;

import app.settings.SettingsStore;
import com.solvetor.backendshared.GameId;

public class IxdeRaSettings extends SettingsStore {

    public boolean wordHints = true;

    public IxdeRaSettings() {
        super(GameId.GARDEN_PARTY.toString(), new String[]{"en"});
    }

    public static IxdeRaSettings getInstance() {
        return (IxdeRaSettings) instance;
    }

    public boolean getWordHints() {
        return wordHints;
    }

    public void setWordHints(boolean wordHints) {
        this.wordHints = wordHints;
        putBoolean("word-hints", wordHints);
    }

    @Override
    public void load() {
        super.load();
        // The current value is the fallback, so when the key is missing the flag stays true.
        wordHints = prefs().getBoolean("word-hints", wordHints);
    }
}

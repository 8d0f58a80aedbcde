package game.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.platform.PlatformApp;
import app.platform3.Platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import com.solvetor.landedor.screens.GameRun;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The English word list (en.zip, built from wamerican) as the game loads it: the dictionary
 * accepts words and refuses strings that are not words. Run under xvfb-run.
 */
public class DictionaryTest {

    private static Dictionary dictionary;

    @BeforeClass
    public static void loadWordList() throws Exception {
        GameRun.startBackend();
        // Other tests may have put stand-ins here; the word list is read from the real files.
        Gdx.files = new Lwjgl3Files();
        if (Platform.getInstance() == null) {
            new PlatformApp();
        }

        // As the game's start does (IxdeRaGame.setLocale): the zip is copied to the local
        // word-list folder and its trie read on a posted task.
        dictionary = new Dictionary();
        dictionary.reload("en");
        long end = System.currentTimeMillis() + 30000;
        while (!dictionary.isReady() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("The word list did not load", dictionary.isReady());
    }

    @Test
    public void acceptsWordsAndRefusesNonWords() {
        assertEquals("HOUSE", dictionary.completeWord("HOUSE"));
        assertEquals("BALLOON", dictionary.completeWord("BALLOON"));
        assertNull(dictionary.completeWord("HOUXQ"));
        assertNull(dictionary.completeWord("ZZBRT"));
    }
}

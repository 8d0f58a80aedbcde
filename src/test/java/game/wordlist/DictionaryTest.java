package game.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.platform.PlatformApp;
import app.platform3.Platform;
import app.wordsearch.search.FinderCallback;
import app.wordsearch.search.WordFinder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import com.solvetor.landedor.screens.GameRun;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The English word list (en.zip, built from wamerican) as the game loads it: the dictionary
 * accepts words and refuses strings that are not words, and the WordFinder finds the words of a
 * grid in it. Run under xvfb-run.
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

    @Test
    public void onWebGLTheWordListLoadsOnTheCallingThreadAndIsReady() throws Exception {
        // WebGL reads wordlist/en.dat, the trie itself, instead of the zip.
        final File dat = File.createTempFile("wordlist", ".dat");
        dat.deleteOnExit();
        new FileHandle(dat).writeBytes(Platform.getInstance()
            .readFirstZipEntry(Platform.getInstance().getFile(dictionary.getWordListPath("en"))).toByteArray(), false);
        final Application app = Gdx.app;
        final Files files = Gdx.files;
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
            (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.WebGL : method.invoke(app, args));
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
            (proxy, method, args) -> args != null && "wordlist/en.dat".equals(args[0]) ? new FileHandle(dat) : method.invoke(files, args));
        try {
            Dictionary webDictionary = new Dictionary();
            webDictionary.reload("en");
            assertTrue(webDictionary.isReady());
            assertEquals("HOUSE", webDictionary.completeWord("HOUSE"));
        } finally {
            Gdx.app = app;
            Gdx.files = files;
        }
    }

    @Test
    public void aSliceEndingAfterTheLastStartCellLeavesItsWordsToTheNextSlice() {
        // One column of three cells, T A C: only the last start cell begins a word.
        byte[] grid = new byte[3];
        dictionary.encodeWord("TAC", grid);
        final WordFinder finder = new WordFinder(dictionary, 1, 3);
        final long deadline = TimeUtils.millis() + 1000;
        final Array<String> found = new Array<>();
        finder.start(grid, null, 3, 3, new FinderCallback() {
            @Override
            public boolean onWordFound(int[] blocks) {
                found.add(finder.toWordText(blocks));
                return true;
            }

            @Override
            public void onProgress(float progress, int totalFoundWords, String bestWord, int bestScore,
                    String secondBestWord, int secondBestScore) {
                // The slice runs out just as the last start cell is taken up.
                while (finder.row == 1 && finder.stackSize > 0 && TimeUtils.millis() <= deadline) {
                    Thread.yield();
                }
            }
        });

        assertFalse(finder.search(deadline));
        while (!finder.search(TimeUtils.millis() + 1000)) {
        }
        assertTrue(finder.isFinished());
        assertTrue(found.toString(), found.contains("CAT", false));
    }
}

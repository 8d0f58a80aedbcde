/*
 * Covers the best-words list from three sides. Two words completed in a played level show on the
 * high-score screen after giving up, the higher score first. A LeaderboardView built with an entry
 * whose markup ends in an underscore still lists every entry. A HighScoreTable stays sorted,
 * refuses duplicates and is capped at MAX_ENTRIES. The second test makes Gdx.app report Android
 * only while the view is built.
 */
package app.landedor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ixdera.IxdeRaGame;
import garden.leaderboard.LeaderboardView;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.solvetor.backendshared.objects.LeaderboardEntry;
import com.solvetor.backendshared.objects.users.HighScoreTable;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * The player's best words: recorded when a level ends, kept best first, and listed by the menu's
 * high-score screen. Run under xvfb-run.
 */
public class HighScoresScreenTest {

    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        // Started once and shared by the three tests.
        game = GameRun.start();
    }

    @Test
    public void theWordsOfAPlayedLevelAreListedBestFirstOnTheHighScoresScreen() throws Exception {
        final LandeDorLevel level = GameRun.call(() -> game.getLevels().getLevels().get(2));
        final GameScreen play = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        GameRun.run(() -> {
            play.getGrid().getBalloonLayer().internalWordCompleted("QUIZ", "QUIZ", 9031);
            // ZE RA is the spaced form and ZEBRA the word; the screen shows ZEBRA as text and
            // keeps ZE RA as spaced text.
            play.getGrid().getBalloonLayer().internalWordCompleted("ZE RA", "ZEBRA", 9097);
        });

        // Giving up ends the level; the level end dialog records the words.
        GameRun.giveUp(play);

        final MenuScreen menu = GameRun.menu();
        GameRun.run(() -> menu.leaderboardButton.dispatchRelease());
        GameRun.waitUntil(() -> game.getScreen() instanceof HighScoresScreen, 30);
        final HighScoresScreen screen = (HighScoresScreen) game.getScreen();

        // Each word is found by both text and score, so an entry with the same word and a
        // different score, saved by an earlier run, is not taken for it.
        int zebra = -1;
        int quiz = -1;
        // entries and scores are parallel: index i of one goes with index i of the other.
        for (int i = 0; i < screen.scoreTable.entries.size; i++) {
            String text = screen.scoreTable.entries.get(i).getText();
            if (text.equals("ZEBRA") && screen.scoreTable.scores.get(i).score == 9097) {
                zebra = i;
                assertEquals("ZE RA", screen.scoreTable.entries.get(i).getSpacedText());
            }
            if (text.equals("QUIZ") && screen.scoreTable.scores.get(i).score == 9031) {
                quiz = i;
            }
        }
        assertTrue(zebra >= 0);
        // ZEBRA's 9097 beats QUIZ's 9031, so QUIZ must sit at a larger index; a -1 left from the
        // start fails one of the two checks.
        assertTrue(quiz > zebra);
    }

    @Test
    public void aWordThatFailsToParseLeavesTheOtherWordsBesideTheirOwnScores() throws Exception {
        final Array<LeaderboardEntry> scores = new Array<LeaderboardEntry>();
        // HOUSE_ is the entry that fails to parse; MOUSE after it must still be listed at index 1.
        scores.add(new LeaderboardEntry("Ann", "en", null, 90, "HOUSE_"));
        scores.add(new LeaderboardEntry("Bob", "en", null, 70, "MOUSE"));
        final MenuScreen menu = GameRun.menu();
        // On the phone a failed entry is reported and the table still opens.
        LeaderboardView table = GameRun.call(() -> {
            // Kept so finally restores the real app even if building the view throws.
            final Application app = Gdx.app;
            // Only getType answers differently; every other call goes on to the saved app.
            Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Android : method.invoke(app, args));
            try {
                LeaderboardView view = new LeaderboardView(menu, scores);
                // Taken off the menu at once; the test reads only its entries.
                view.remove();
                return view;
            } finally {
                Gdx.app = app;
            }
        });
        // The same count as given: the failed entry keeps its row, so MOUSE stays at index 1.
        assertEquals(scores.size, table.entries.size);
        assertEquals("MOUSE", table.entries.get(1).getText());
    }

    @Test
    public void theTableKeepsTheBestWordsInOrderOnceEachUpToItsSize() {
        HighScoreTable table = new HighScoreTable();
        // addEntry returns true when the table changes.
        assertTrue(table.addEntry(new LeaderboardEntry("Ann", "en", null, 50, "TREE")));
        assertTrue(table.addEntry(new LeaderboardEntry("Ann", "en", null, 90, "HOUSE")));
        assertTrue(table.addEntry(new LeaderboardEntry("Ann", "en", null, 70, "MOUSE")));
        // The same word by the same player again changes nothing.
        assertFalse(table.addEntry(new LeaderboardEntry("Ann", "en", null, 90, "HOUSE")));

        Array<LeaderboardEntry> entries = table.getEntries();
        // Three distinct words, kept highest score first whatever the order they were added in.
        assertEquals(3, entries.size);
        assertEquals("HOUSE", entries.get(0).markup);
        assertEquals("MOUSE", entries.get(1).markup);
        assertEquals("TREE", entries.get(2).markup);

        // A full table keeps the best: a higher word pushes the lowest out, a lower one stays out.
        for (int i = 0; i < HighScoreTable.MAX_ENTRIES; i++) {
            // MAX_ENTRIES words scored from 100 up, all above the first three, which they push out
            // once the table is full.
            table.addEntry(new LeaderboardEntry("Bob", "en", null, 100 + i, "W" + i));
        }
        // entries is the array getEntries returned earlier, and it reflects the table's later
        // changes.
        assertEquals(HighScoreTable.MAX_ENTRIES, entries.size);
        // 10 is below every kept score, so LOW is refused.
        assertFalse(table.addEntry(new LeaderboardEntry("Bob", "en", null, 10, "LOW")));
        assertTrue(table.addEntry(new LeaderboardEntry("Bob", "en", null, 500, "TOP")));
        assertEquals("TOP", entries.get(0).markup);
        // The scores 100 through 100 plus MAX_ENTRIES minus 1, with TOP added, are one too many,
        // so 100 drops out and 101 is the lowest kept.
        assertEquals(101, entries.peek().score);
        // Every neighbouring pair must be in non-increasing order.
        for (int i = 1; i < entries.size; i++) {
            assertTrue(entries.get(i - 1).score >= entries.get(i).score);
        }
    }
}

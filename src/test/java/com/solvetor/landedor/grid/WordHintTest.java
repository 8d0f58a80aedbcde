/*
 * Plays the second level in relaxed mode with word hints on, and waits up to a minute for the
 * balloon layer to pick hint blocks. It turns those blocks into cells and traces them as a finger
 * would. The game must then hold exactly one created word, as long as the hint, and a positive
 * score.
 */
package com.solvetor.landedor.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ixdera.IxdeRaGame;
import app.ixdera.IxdeRaSettings;
import app.motion.Point;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * With word hints on, a player who makes no word for a while is shown one found by the
 * WordFinder, and tracing the hinted balloons makes a word the game accepts.
 */
public class WordHintTest {

    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRun.start();
    }

    @Test
    public void hintShowsAWordThatCanBeMade() throws Exception {
        // Turning hints on and picking the level both run on the game's thread. Index 1 is the
        // second level.
        final LandeDorLevel level = GameRun.call(() -> {
            IxdeRaSettings.getInstance().setWordHints(true);
            return game.getLevels().getLevels().get(1);
        });
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        final BalloonGridLayer<?> layer = screen.getGrid().getBalloonLayer();

        // hintWordBlocks stays null until a hint is chosen, so the test polls it on the game's
        // thread.
        GameRun.waitUntil(() -> layer.hintWordBlocks != null, 60);
        final int[][] cells = GameRun.call(() -> {
            int[][] result = new int[layer.hintWordBlocks.length][];
            for (int i = 0; i < result.length; i++) {
                // Block indexes become {column, row} pairs, the form that GameRun.trace expects.
                Point p = screen.getGrid().getBlockIndexer().toPoint(layer.hintWordBlocks[i]);
                result[i] = new int[] {p.x, p.y};
            }
            return result;
        });
        assertTrue(cells.length >= 3);

        GameRun.trace(screen, cells);

        // One traced hint must add exactly one word to the created list, and its length must equal
        // the number of cells traced.
        assertEquals(1, (int) GameRun.call(() -> layer.getCreatedWordList().size));
        final String word = GameRun.call(() -> layer.createdWordArray.get(0));
        assertNotNull(word);
        assertEquals(cells.length, word.length());
        assertTrue(GameRun.call(() -> layer.getScore() > 0));
    }
}

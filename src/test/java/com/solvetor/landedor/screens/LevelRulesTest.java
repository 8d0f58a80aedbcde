/*
 * Tests the level rules on a live game that is started once for the class, apart from the last
 * test, which drives GameHandlers alone. Each test builds a level from a JSON string and letter
 * rows with PlayLevelTest.level, opens it with GameRun.play, and traces cell paths as words. It
 * reads screen and grid state through GameRun.call and waits with GameRun.waitUntil. The helpers
 * words and growth wrap the most common reads.
 */
package com.solvetor.landedor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHandlers;
import app.grid.timer.ItemStateListener;

import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.game.gameoverhandlers.GameOverHandler;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.game.gameoverhandlers.TimerGameOverHandler;
import com.solvetor.landedor.game.gameoverhandlers.WordGameOverHandler;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.FallableBalloon;
import com.solvetor.landedor.levels.LandeDorLevel;

/**
 * The rules a level is played by, on the running game: which words count, how the objectives and
 * the stars are counted, how covers break, when a balloon may grow and when the game is over.
 */
public class LevelRulesTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // Delegates to PlayLevelTest so that both classes start the game in the same way through
        // GameRun.start before any GameRun.play here.
        PlayLevelTest.startGame();
    }

    static int words(final GameScreen screen) throws Exception {
        // Assumes the grid has a WordGameOverHandler, which the cast requires; each level here has
        // a maxWords budget.
        return GameRun.call(() -> ((WordGameOverHandler) screen.grid.getGameOverHandler(WordGameOverHandler.class)).getWordsRemaining());
    }

    static float growth(final GameScreen screen, final int column, final int row) throws Exception {
        // Reads the growth of whatever balloon the layer holds at that cell.
        return GameRun.call(() -> screen.grid.getBalloonLayer().getBalloon(column, row).getBalloonGrowth());
    }

    @Test
    public void onlyNewDictionaryWordsOfThreeLettersOrMoreCount() throws Exception {
        // PlayLevelTest.level puts the first string on the top row, so the last string is row 0:
        // (0,0) to (3,0) spells TEAM, (5,0) to (7,0) spells XZQ, and (2,0),(3,0) spells AM.
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":811,\"targets\":{\"Blue\":2},\"maxWords\":12}",
                "BCDFGHJK", "LMNPQRSV", "WXZBCDFG", "HJKLMNPQ", "RSVWXZBC", "DFGHJKLM", "NPQRSVWX", "TEAMSXZQ");
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);

        // Not a word, and a word of two letters: refused, nothing grows or scores.
        GameRun.trace(screen, new int[][] {{5, 0}, {6, 0}, {7, 0}});
        // AM has only two letters, so the minimum length refuses it even though it is a word.
        GameRun.trace(screen, new int[][] {{2, 0}, {3, 0}});
        assertEquals(0, (int) GameRun.call(() -> screen.grid.getScore()));
        assertEquals(12, words(screen));
        // The A at (2,0) lies on both refused paths, so zero growth there shows that neither path
        // reached the balloons.
        assertEquals(0f, growth(screen, 2, 0), 0f);

        // A word: accepted, scored, one word spent, its balloons grow.
        GameRun.trace(screen, new int[][] {{0, 0}, {1, 0}, {2, 0}, {3, 0}});
        // Waits for the pops and refills of TEAM so that the score and growth below are final.
        PlayLevelTest.settle(screen);
        final int score = GameRun.call(() -> screen.grid.getScore());
        assertTrue(score > 0);
        assertEquals(11, words(screen));
        assertTrue(growth(screen, 2, 0) > 0);
        // An accepted word leaves no cells selected.
        assertEquals(0, (int) GameRun.call(() -> screen.grid.getBalloonLayer().getSelectedBlocks().size));

        // The same word again: refused.
        GameRun.trace(screen, new int[][] {{0, 0}, {1, 0}, {2, 0}, {3, 0}});
        // TEAM is a dictionary word but has already been used, so the score and the budget must
        // stay where they were.
        PlayLevelTest.settle(screen);
        assertEquals(score, (int) GameRun.call(() -> screen.grid.getScore()));
        assertEquals(11, words(screen));
    }

    @Test
    public void objectivesCountTheirOwnBurstsUntilTheLevelIsWon() throws Exception {
        // STREAM lies on row 0 and SPRING on row 7, which is the first string.
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":812,\"targets\":{\"Blue\":3},\"maxWords\":12}",
                "SPRINGBC", "LMNPQRSV", "WXZBCDFG", "HJKLMNPQ", "RSVWXZBC", "DFGHJKLM", "NPQRSVWX", "STREAMXZ");
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        final Array<String> bursts = PlayLevelTest.watchBursts(screen);

        // Six balloons burst, two of them blue: the objective counts two.
        GameRun.trace(screen, PlayLevelTest.STREAM);
        PlayLevelTest.settle(screen);
        // At least the six cells of STREAM must have burst.
        assertTrue(bursts.size >= 6);
        // The Blue target starts at 3, and two blue bursts leave 1.
        assertEquals(1, (int) GameRun.call(() -> screen.infoPanel.getTargets().get("Blue", -1)));
        assertFalse(GameRun.call(() -> screen.infoPanel.isTargetReached()));
        assertFalse(GameRun.call(() -> screen.grid.hasCompletedMissions()));

        // The I of SPRING is the last blue one needed.
        GameRun.trace(screen, new int[][] {{0, 7}, {1, 7}, {2, 7}, {3, 7}, {4, 7}, {5, 7}});
        GameRun.waitUntil(() -> screen.infoPanel.isTargetReached(), 20);
        assertTrue(GameRun.call(() -> screen.infoPanel.isGoalAchieved("Blue")));
        GameRun.waitUntil(() -> screen.grid.hasCompletedMissions(), 10);
        // The count stops at 0 once the target is reached.
        assertEquals(0, (int) GameRun.call(() -> screen.infoPanel.getTargets().get("Blue", -1)));
    }

    @Test
    public void starsAreTheTargetScoresReached() throws Exception {
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":813,\"targetScores\":[100,200,300],\"targets\":{\"Blue\":2}}");
        // getStars counts the targetScores reached: 99 reaches none, 100 reaches the first, 299
        // reaches two and 300 reaches all three.
        assertEquals(0, level.getStars(99));
        assertEquals(1, level.getStars(100));
        assertEquals(2, level.getStars(299));
        assertEquals(3, level.getStars(300));

        // The grid's rank, recorded at the level's end, follows the same rule.
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        for (final int score : new int[] {99, 100, 250, 300}) {
            final int rank = GameRun.call(() -> {
                // Adds the gap to the current score so the grid ends exactly at the wanted score;
                // for example, going from 100 to 250 adds 150.
                screen.grid.getBalloonLayer().addToScore(score - screen.grid.getScore());
                return screen.grid.getStarRank();
            });
            // For example, 250 passes 100 and 200 but not 300, so both sides must give 2.
            assertEquals(level.getStars(score), rank);
        }
    }

    @Test
    public void coversBreakWhenTheirBalloonGrowsOrBursts() throws Exception {
        // NOMINATE rings the cell (1,1), under a cover that breaks when its balloon bursts; the
        // cover at (3,1) breaks as soon as its balloon grows.
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":814,\"targets\":{\"Red\":9},\"maxWords\":12,"
                + "\"levelBlockSettings\":[{\"columnIndex\":1,\"rowIndex\":1,\"staticCover\":\"Lolly2Cover\"},"
                + "{\"columnIndex\":3,\"rowIndex\":1,\"staticCover\":\"Lolly1Cover\"}]}",
                "XBCDFGHJ", "KLMNPQRS", "VWXZBCDF", "GHJKLMNP", "QRSVWXZB", "TANXZBCD", "EXIFGHJK", "NOMZBCDF");
        // With row 0 as NOMZBCDF, row 1 as EXIFGHJK and row 2 as TANXZBCD, the traced loop
        // N,O,M,I,N,A,T,E goes around the X at (1,1).
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        // A one-element array so that the listener lambda can write the result.
        final boolean[] coverBrokenAsItsBalloonBurst = {false};
        GameRun.run(() -> screen.grid.addStateListener(new ItemStateListener() {
            @Override
            public void stateChanged(GridItem item, ItemState state, ItemState previousState) {
                // Reads the cover at the moment the balloon at (1,1) enters EXPLODING, so the flag
                // is true only if the cover is already INACTIVE by then.
                if (item instanceof Balloon && state == ItemState.EXPLODING && item.getColumnIndex() == 1 && item.getRowIndex() == 1) {
                    coverBrokenAsItsBalloonBurst[0] = screen.grid.getCoverLayer().get(1, 1).getState() == ItemState.INACTIVE;
                }
            }
        }));
        assertEquals(ItemState.ACTIVE, GameRun.call(() -> screen.grid.getCoverLayer().get(1, 1).getState()));
        assertEquals(ItemState.ACTIVE, GameRun.call(() -> screen.grid.getCoverLayer().get(3, 1).getState()));

        // None of these cells is (3,1), so its cover can only break through the growth of its own
        // balloon.
        GameRun.trace(screen, new int[][] {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}});
        PlayLevelTest.settle(screen);
        assertTrue(coverBrokenAsItsBalloonBurst[0]);
        assertEquals(ItemState.INACTIVE, GameRun.call(() -> screen.grid.getCoverLayer().get(3, 1).getState()));
    }

    @Test
    public void aBalloonComingIntoItsCellGrowsOnlyWithinACellOfIt() throws Exception {
        // The letters do not matter here, since the test calls shouldGrow directly on a balloon
        // that is never played.
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":819,\"targets\":{\"Red\":9},\"maxWords\":12}", PlayLevelTest.STREAM_GRID);
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        final FallableBalloon balloon = GameRun.call(() -> {
            FallableBalloon coming = new FallableBalloon(screen.grid.getBalloonLayer());
            // Places the balloon in column 2, row 3.
            coming.setup(2, 3);
            return coming;
        });

        // Just after setup, the test expects the balloon not to grow.
        assertFalse(GameRun.call(() -> balloon.shouldGrow()));
        // With posY set to minus half the balloon's height, it is within a cell of its target, and
        // growth is expected.
        GameRun.run(() -> balloon.movement.posY = -balloon.getHeight() * 0.5f);
        assertTrue(GameRun.call(() -> balloon.shouldGrow()));
    }

    @Test
    public void theWordBudgetEndsTheGameAndAnExtensionReopensIt() throws Exception {
        // With maxWords 2, TEA spends one word and TEAM spends the last.
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":815,\"targets\":{\"Red\":9},\"maxWords\":2,\"minWords\":1}",
                "BCDFGHJK", "LMNPQRSV", "WXZBCDFG", "HJKLMNPQ", "RSVWXZBC", "DFGHJKLM", "NPQRSVWX", "TEAMSXZQ");
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);

        GameRun.trace(screen, new int[][] {{0, 0}, {1, 0}, {2, 0}});
        assertEquals(1, words(screen));
        // With a word still left, the grid must not be busy yet.
        assertFalse(GameRun.call(() -> screen.grid.isBusy()));
        GameRun.trace(screen, new int[][] {{0, 0}, {1, 0}, {2, 0}, {3, 0}});
        assertEquals(0, words(screen));
        // An empty budget leaves the grid busy and blocked while the game waits on the extension
        // offer.
        GameRun.waitUntil(() -> screen.grid.isBusy() && screen.grid.isBlocked(0), 5);

        // More words, as the extension offer gives them, reopen the game.
        GameRun.run(() -> screen.extendGame(3));
        // After extendGame(3), the budget must read 3 from the 0 it had reached.
        assertEquals(3, words(screen));
        GameRun.waitUntil(() -> !screen.grid.isBusy(), 5);
        // The game reopens without being counted as won.
        assertFalse(GameRun.call(() -> screen.grid.hasCompletedMissions()));
    }

    @Test
    public void aLevelWonByItsLastWordEndsAsAWin() throws Exception {
        // The last word spends the budget at once; its bursts, which win the level, come after.
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":817,\"targets\":{\"Blue\":2},\"maxWords\":1,\"minWords\":1}",
                PlayLevelTest.STREAM_GRID);
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);

        GameRun.trace(screen, PlayLevelTest.STREAM);
        // The budget is spent as soon as STREAM is traced, before any balloon bursts.
        assertEquals(0, words(screen));
        // The two blue bursts that win the level have not happened yet.
        assertFalse(GameRun.call(() -> screen.grid.hasCompletedMissions()));
        // Waits for whichever dialog comes first, so the test can check which one it was.
        GameRun.waitUntil(() -> screen.gameOverDialog != null || screen.extensionDialog != null, 60);
        assertTrue(GameRun.call(() -> screen.grid.hasCompletedMissions()));
        // A level won by its last word gets the game-over dialog and no extension offer.
        assertTrue(GameRun.call(() -> screen.gameOverDialog != null && screen.extensionDialog == null));
    }

    @Test
    public void theClockStopsOnceTheTargetsAreReached() throws Exception {
        final LandeDorLevel level = PlayLevelTest.level("{\"levelId\":816,\"targets\":{\"Blue\":2},\"maxWords\":10,\"timeMultiplier\":0.6}",
                PlayLevelTest.STREAM_GRID);
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.TIMED);
        // A TIMED game has a TimerGameOverHandler, and its secondsRemaining is read directly.
        final TimerGameOverHandler timer = GameRun.call(() -> (TimerGameOverHandler) screen.grid.getGameOverHandler(TimerGameOverHandler.class));
        final float start = GameRun.call(() -> timer.secondsRemaining);
        // Checks that the clock is running before the word is played.
        GameRun.waitUntil(() -> timer.secondsRemaining < start, 2);

        // Won with time left: the clock stops, the bonus spends the time left ten seconds a pop,
        // and the game is over as a win.
        GameRun.trace(screen, PlayLevelTest.STREAM);
        GameRun.waitUntil(() -> screen.grid.hasCompletedMissions(), 20);
        final float atWin = GameRun.call(() -> timer.secondsRemaining);
        Thread.sleep(700);
        // This is the time taken during 700 ms after the win.
        final float spent = atWin - GameRun.call(() -> timer.secondsRemaining);
        // If the clock has stopped, only bonus pops of 10 seconds each can take time, so the
        // amount taken must be a multiple of 10, including 0.
        assertEquals(0f, spent % 10, 0.001f);
        GameRun.waitUntil(() -> screen.gameOverDialog != null, 120);
        // The bonus spends every second that was left.
        assertEquals(0f, GameRun.call(() -> timer.secondsRemaining), 0f);
        assertTrue(GameRun.call(() -> timer.isGameOver()));
        // Running the clock to zero through the bonus must not count as a failed mission.
        assertFalse(GameRun.call(() -> screen.grid.isMissionFailed()));
    }

    /** A game-over handler that asks for a repaint, or not, at every update. */
    static class RepaintHandler extends GameOverHandler {
        /**
         * This is the value update returns on every call.
         */
        final boolean repaint;

        RepaintHandler(boolean repaint) {
            super(null);
            this.repaint = repaint;
        }

        @Override
        public boolean update(float timeDelta) {
            return repaint;
        }

        @Override
        public void setUp() {
        }

        @Override
        public boolean isGameOver() {
            // Never reports game over, so only the repaint flag from update matters.
            return false;
        }

        @Override
        public String getDisplayTitle() {
            return null;
        }

        @Override
        public String getDisplayValue() {
            return null;
        }
    }

    @Test
    public void aRepaintAnEarlierHandlerAsksForIsKept() {
        // Both handlers ignore the constructor argument here, so the test runs without a game.
        GameHandlers handlers = new GameHandlers(null);
        handlers.addGameOverHandler(new RepaintHandler(true));
        // A later handler that asks for no repaint must not override the earlier request.
        handlers.addGameOverHandler(new RepaintHandler(false));
        // The update result is true because the first handler returned true.
        assertTrue(handlers.update(0.016f));
    }
}

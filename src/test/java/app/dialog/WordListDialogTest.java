/*
 * Plays a relaxed level whose first two rows are rewritten to spell CAT and HOUSE, traces both
 * words through the screen, gives up, and checks that the dialog reached from the level end lists
 * HOUSE before CAT. The game is started once in startGame. All grid and dialog access goes through
 * GameRun.run and GameRun.call.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ixdera.IxdeRaGame;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * The level end dialog's word list button lists the words made in the game, best first.
 */
public class WordListDialogTest {

    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        // Started once and shared by the test methods; each test then opens its own screen from
        // it.
        game = GameRun.start();
    }

    @Test
    public void wordListShowsTheWordsMadeBestFirst() throws Exception {
        final LandeDorLevel level = GameRun.call(() -> game.getLevels().getLevels().get(1));
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        final LandeDorGrid grid = screen.getGrid();

        // Two rows spell CAT and HOUSE.
        GameRun.run(() -> {
            String[] rows = {"CAT", "HOUSE"};
            for (int row = 0; row < rows.length; row++) {
                for (int column = 0; column < rows[row].length(); column++) {
                    // Balloons are addressed column first, so row 0 gets C, A, T in columns 0 to 2
                    // and row 1 gets HOUSE in columns 0 to 4.
                    grid.getBalloonLayer().getBalloon(column, row).setLetter(rows[row].charAt(column));
                }
            }
        });
        // Each pair is column then row, as in getBalloon(column, row) above, so this trace covers
        // the three letters of row 0.
        GameRun.trace(screen, new int[][] {{0, 0}, {1, 0}, {2, 0}});
        GameRun.trace(screen, new int[][] {{0, 1}, {1, 1}, {2, 1}, {3, 1}, {4, 1}});
        // Checked before giving up, so a trace that failed shows up here rather than as a short
        // word list later.
        assertEquals(2, (int) GameRun.call(() -> grid.getBalloonLayer().getCreatedWordList().size));

        GameRun.giveUp(screen);

        // The list dialog is reached through the game over dialog's retryButton field.
        GameRun.run(() -> screen.gameOverDialog.retryButton.dispatchRelease());
        final WordListDialog list = GameRun.call(() -> GameRun.findDialog(screen, WordListDialog.class));
        assertEquals(2, list.words.size);
        // Upper-casing makes the order check ignore how the dialog cases the words.
        assertEquals("HOUSE", list.words.get(0).getText().toUpperCase());
        assertEquals("CAT", list.words.get(1).getText().toUpperCase());
    }
}

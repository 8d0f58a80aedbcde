/*
 * Starts the game once for the class, plays the level at index 1 in RELAXED mode, then drives back
 * key, pause dialog, Give Up and confirm through GameRun, waiting after each step. It ends by
 * checking that the grid reports a failed mission and no completed missions, and that the
 * game-over dialog has a title.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ixdera.IxdeRaGame;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * Giving up from the pause dialog ends the level as a loss.
 */
public class GiveUpDialogTest {

    /**
     * Shared by the test methods, since it is started once in startGame.
     */
    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRun.start();
    }

    @Test
    public void confirmedGiveUpEndsTheLevelAsALoss() throws Exception {
        final LandeDorLevel level = GameRun.call(() -> game.getLevels().getLevels().get(1));
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);

        // The back key opens the pause dialog; its Give Up button asks to confirm.
        GameRun.run(() -> screen.keyUp(4));
        // Polls until the pause dialog and its action button exist, allowing 10 for it.
        GameRun.waitUntil(() -> screen.pauseDialog != null && screen.pauseDialog.actionButton != null, 10);
        GameRun.run(() -> screen.pauseDialog.actionButton.dispatchRelease());
        GameRun.waitUntil(() -> GameRun.findDialog(screen, ConfirmDialog.class) != null, 10);
        // The grid is not busy while the confirm dialog is open.
        assertFalse(GameRun.call(() -> screen.getGrid().isBusy()));

        GameRun.run(() -> GameRun.findDialog(screen, ConfirmDialog.class).confirmButton.dispatchRelease());
        // Ending the level is given a longer wait, 60, than the dialogs.
        GameRun.waitUntil(() -> screen.gameOverDialog != null, 60);

        assertTrue(GameRun.call(() -> screen.getGrid().isMissionFailed()));
        assertFalse(GameRun.call(() -> screen.getGrid().hasCompletedMissions()));
        assertNotNull(GameRun.call(() -> screen.gameOverDialog.title));
    }
}

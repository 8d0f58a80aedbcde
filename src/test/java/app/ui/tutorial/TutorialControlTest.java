package app.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ixdera.IxdeRaGame;
import com.solvetor.landedor.controls.tutorial.LandeDorTutorialDialog;
import com.solvetor.landedor.game.gameoverhandlers.TimerGameOverHandler;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * A level that names a tutorial shows its pages before play: the clock waits, a page that asks
 * for a word moves on when it is made, and once the last page is done play goes on.
 */
public class TutorialControlTest {

    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRun.start();
    }

    @Test
    public void tutorialPagesComeFirstThenPlayGoesOn() throws Exception {
        final LandeDorLevel first = GameRun.call(() -> game.getLevels().getLevels().get(0));
        assertEquals("level-1.json", first.getTutorial());
        final GameScreen screen = GameRun.play(first, LandeDorGrid.GameType.TIMED);
        final LandeDorGrid grid = screen.getGrid();

        GameRun.waitUntil(() -> grid.tutorial != null && grid.tutorial.dialog != null, 30);
        final float fullTime = GameRun.call(() -> timer(grid).secondsRemaining);
        assertTrue(GameRun.call(() -> grid.isTutorialActive()));
        assertEquals(0, (int) GameRun.call(() -> grid.tutorial.pageIndex));
        Thread.sleep(1500);
        assertEquals(fullTime, GameRun.call(() -> timer(grid).secondsRemaining), 0f);

        // Page 1 has an OK button; page 2 waits for the word CAT on the lit balloons.
        GameRun.run(() -> ((LandeDorTutorialDialog) grid.tutorial.dialog).okButton.dispatchRelease());
        assertEquals(1, (int) GameRun.call(() -> grid.tutorial.pageIndex));
        assertNull(((LandeDorTutorialDialog) grid.tutorial.dialog).okButton);
        GameRun.trace(screen, new int[][] {{0, 0}, {1, 0}, {2, 0}});
        GameRun.waitUntil(() -> grid.tutorial.pageIndex == 2, 10);
        assertTrue(GameRun.call(() -> grid.getBalloonLayer().getCreatedWordList().size == 1));

        // The last page's OK ends the tutorial and the clock starts.
        GameRun.run(() -> ((LandeDorTutorialDialog) grid.tutorial.dialog).okButton.dispatchRelease());
        assertFalse(GameRun.call(() -> grid.isTutorialActive()));
        GameRun.waitUntil(() -> timer(grid).secondsRemaining < fullTime - 1, 20);
        assertFalse(GameRun.call(() -> grid.isBlocked(0)));
    }

    private static TimerGameOverHandler timer(LandeDorGrid grid) {
        return (TimerGameOverHandler) grid.getGameOverHandler(TimerGameOverHandler.class);
    }
}

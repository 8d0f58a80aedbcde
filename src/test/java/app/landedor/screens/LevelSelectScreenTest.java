package app.landedor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.dialog.NextLevelDialog;
import app.dialog.StarsPanel;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import app.screens.ControlledScreen;
import app.ui.overlay.BlendedImage;

import com.badlogic.gdx.utils.Array;
import com.solvetor.backendshared.objects.LeaderboardEntry;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;

/**
 * The level select scrolls back within its limits at once, so a level's dialog opened on it
 * arrives and the friends' scores slide out above it. Run under xvfb-run.
 */
public class LevelSelectScreenTest {

    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRun.start();
    }

    @Test
    public void theFriendsScoresSlideOutAboveALevelsDialogSoonAfterTheScreenOpens() throws Exception {
        final LevelSelectScreen<IxdeRaGame> screen = GameRun.call(() -> {
            LevelSelectScreen<IxdeRaGame> next = new LevelSelectScreen<IxdeRaGame>(game, LandeDorLevel.getGameType());
            ((ControlledScreen) game.getScreen()).startTransitionTo(next);
            return next;
        });
        GameRun.waitForScreen(screen);
        // A view left below its limits, as a new player's first view or a turn of the phone
        // leaves it.
        GameRun.run(() -> screen.offsetY = screen.minOffsetY - BaseScreen.toPixelSize(0.5f));

        // The panel a logged-in player's dialog makes, here with scores given to it.
        final NextLevelDialog dialog = GameRun.call(() -> {
            LandeDorLevel level = game.getLevels().getLevels().get(0);
            NextLevelDialog opened = new NextLevelDialog(screen, level, LandeDorGrid.GameType.RELAXED);
            Array<LeaderboardEntry> entries = new Array<LeaderboardEntry>();
            entries.add(new LeaderboardEntry("Ann", null, null, 3100));
            entries.add(new LeaderboardEntry("Carl", null, null, 2400));
            opened.starPanel = new StarsPanel(opened, entries, opened);
            return opened;
        });
        GameRun.waitUntil(() -> dialog.initialised && dialog.getMovementProgress() == 1, 3);
        assertTrue(screen.offsetY >= screen.minOffsetY);

        // In portrait the panel rises above the dialog by 87% of its height.
        GameRun.run(() -> {
            StarsPanel panel = (StarsPanel) dialog.starPanel;
            float above = panel.getScreenTop() - dialog.getScreenTop();
            assertTrue("the panel shows " + above + " above the dialog", above > panel.getHeight() * 0.8f);
        });
        GameRun.run(() -> dialog.closeImmediate());
    }

    @Test
    public void contentWiderThanTheViewStaysWhereItIsScrolledSideways() throws Exception {
        final LevelSelectScreen<IxdeRaGame> screen = GameRun.call(() -> {
            LevelSelectScreen<IxdeRaGame> next = new LevelSelectScreen<IxdeRaGame>(game, LandeDorLevel.getGameType());
            ((ControlledScreen) game.getScreen()).startTransitionTo(next);
            return next;
        });
        GameRun.waitForScreen(screen);
        // A picture three views wide, scrolled one view to the right.
        final float scrolled = GameRun.call(() -> {
            screen.horizontalEnabled = true;
            new BlendedImage(screen, IxdeRaAssets.getInstance().closeButton, screen.getWidth2() * 3);
            screen.updateBounds();
            screen.offsetX = screen.minOffsetX + screen.getWidth2();
            return screen.offsetX;
        });
        Thread.sleep(1000);
        assertEquals(scrolled, GameRun.call(() -> screen.offsetX), 0.5f);
    }
}

package app.ixdera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.i18n.Localization;
import app.landedor.screens.MenuScreen;
import app.ui.button.PressableControl;
import game.assets.GameAssets;

import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.landedor.screens.GameRun;

import org.junit.Test;

/**
 * The game started as the desktop start does, in libGDX's LWJGL3 backend: the loading screen
 * loads the data (atlases, fonts, sounds and music, strings, word list, levels), then the menu
 * becomes the current screen with its buttons. Run under xvfb-run.
 */
public class GameStartTest {

    @Test
    public void startLoadsTheDataAndShowsTheMenu() throws Exception {
        // Returns once the menu is the current screen.
        final IxdeRaGame game = GameRun.start();

        GameRun.run(() -> {
            assertTrue(GameAssets.getInstance().isLoaded());
            IxdeRaAssets assets = IxdeRaAssets.getInstance();
            assertNotNull(assets.playButtonGreen);
            assertNotNull(assets.titleFont);
            assertNotNull(assets.clickSound);
            assertEquals(6, IxdeRaGame.musicManager.tracks.size());
            assertEquals("Relaxed", Localization.translate("button-Relaxed"));
            assertTrue(game.getDictionary().isReady());
            assertTrue(game.getLevels().getLevels().size >= 10);

            MenuScreen menu = (MenuScreen) game.getScreen();
            Array<BaseControl> controls = menu.getContainer().getControls();
            for (PressableControl button : new PressableControl[] {menu.relaxedButton, menu.timedButton,
                    menu.settingsButton, menu.storeButton, menu.achievementsButton, menu.leaderboardButton,
                    menu.friendsButton}) {
                assertTrue(controls.contains(button, true));
                assertTrue(button.isVisible());
            }
        });
    }
}

/*
 * Drives the menu's settings dialog. It sets music and sound on, opens the dialog and toggles both
 * off, then checks the store, the music manager and a newly loaded IxdeRaSettings. It then reopens
 * the dialog and toggles both back on with the same checks. The player's original choices are read
 * first and written back in finally, so the saved settings end as they began even when an
 * assertion fails.
 */
package app.landedor.controls.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.ScribbleGame;
import app.ixdera.IxdeRaSettings;
import app.landedor.screens.MenuScreen;
import app.settings.SettingsStore;

import com.solvetor.landedor.screens.GameRun;

/**
 * The menu's settings: music and sound turn off and on at once, and a new start reads the choice
 * back. Run under xvfb-run.
 */
public class SettingsDialogTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // Started once for the class; the test reaches the menu through GameRun.menu.
        GameRun.start();
    }

    /** A new start reads the settings file again. */
    private static IxdeRaSettings restart() {
        // A new instance can only hold what load reads back, so its values show whether the
        // toggles' choice was saved.
        IxdeRaSettings settings = new IxdeRaSettings();
        settings.load();
        return settings;
    }

    private static SettingsDialog open(final MenuScreen menu) throws Exception {
        GameRun.run(() -> menu.settingsButton.dispatchRelease());
        // The dialog appears some time after the press, so it is polled for until found and then
        // fetched.
        GameRun.waitUntil(() -> GameRun.findDialog(menu, SettingsDialog.class) != null, 10);
        return GameRun.findDialog(menu, SettingsDialog.class);
    }

    @Test
    public void musicAndSoundTurnOffAndOnAtOnceAndTheChoiceHoldsAfterARestart() throws Exception {
        final MenuScreen menu = GameRun.menu();
        // Read before anything changes, so finally can put them back.
        final boolean music = GameRun.call(() -> SettingsStore.getInstance().getMusicEnabled());
        final boolean sound = GameRun.call(() -> SettingsStore.getInstance().getSoundEnabled());
        try {
            GameRun.run(() -> {
                // Both are set on first, so one press of each toggle turns them off whatever the
                // saved state was.
                SettingsStore.getInstance().setMusicEnabled(true);
                SettingsStore.getInstance().setSoundEnabled(true);
            });

            final SettingsDialog dialog = open(menu);
            GameRun.run(() -> {
                assertTrue(dialog.musicToggle.isToggled());
                dialog.musicToggle.dispatchRelease();
                dialog.soundToggle.dispatchRelease();

                assertFalse(SettingsStore.getInstance().getSoundEnabled());
                // Music off shows as the music manager refusing to play.
                assertFalse(ScribbleGame.musicManager.canPlay());
                IxdeRaSettings restarted = restart();
                assertFalse(restarted.getMusicEnabled());
                assertFalse(restarted.getSoundEnabled());
                dialog.close();
            });
            // Waits for the close to finish, so open below finds the new dialog rather than this
            // one.
            GameRun.waitUntil(() -> dialog.isClosed(), 10);

            // Opened again, it shows the choice; turning both on again holds as well.
            final SettingsDialog again = open(menu);
            GameRun.run(() -> {
                assertFalse(again.musicToggle.isToggled());
                assertFalse(again.soundToggle.isToggled());
                again.musicToggle.dispatchRelease();
                again.soundToggle.dispatchRelease();

                assertTrue(ScribbleGame.musicManager.canPlay());
                IxdeRaSettings restarted = restart();
                assertTrue(restarted.getMusicEnabled());
                assertTrue(restarted.getSoundEnabled());
                again.close();
            });
        } finally {
            // Restores the choices read at the start, even after a failed assertion.
            GameRun.run(() -> {
                SettingsStore.getInstance().setMusicEnabled(music);
                SettingsStore.getInstance().setSoundEnabled(sound);
            });
        }
    }
}

/*
 * Saves the release flag and any existing level-design.json before the run, deletes the file so
 * the editor starts blank, and restores both in finally, deleting the file again if there was
 * none. Keys are sent as keyDown and keyUp calls on the screen itself. Each screen change is
 * waited for before its controls are used.
 */
package app.landedor.debug;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import app.dialog.NextLevelDialog;
import app.ixdera.IxdeRaGame;
import app.landedor.screens.MenuScreen;
import app.platform3.Platform;
import app.settings2.SettingsFlags;
import leveleditor.LevelEditGrid;
import leveleditor.LevelEditorScreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * In a debug build Ctrl+D on the menu opens the debug screen, which opens the level editor; a
 * letter typed on a chosen cell is saved to the design file with Ctrl+S, and Ctrl+P plays the
 * edited level. Run under xvfb-run.
 */
public class DebugScreenTest {

    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRun.start();
    }

    @Test
    public void theLevelEditorOpenedFromTheDebugScreenSavesAndPlaysTheEditedLevel() throws Exception {
        // Kept so finally can return the flag, which the test forces to a debug build.
        final boolean release = SettingsFlags.release;
        final FileHandle design = GameRun.call(() -> Platform.getInstance().getFile("data/level-design.json"));
        // null records that no design file existed, which finally turns back into a delete.
        final byte[] saved = GameRun.call(() -> design.exists() ? design.readBytes() : null);
        try {
            SettingsFlags.release = false;
            // Deleted so the saved letter can only come from this test.
            GameRun.run(() -> design.delete());
            final MenuScreen menu = GameRun.menu();

            GameRun.run(() -> {
                // Ctrl is held while D goes down and up, then released, as a keyboard sends the
                // shortcut.
                menu.keyDown(Input.Keys.CONTROL_LEFT);
                menu.keyDown(Input.Keys.D);
                menu.keyUp(Input.Keys.D);
                menu.keyUp(Input.Keys.CONTROL_LEFT);
            });
            GameRun.waitUntil(() -> game.getScreen() instanceof DebugScreen, 30);
            final DebugScreen debug = (DebugScreen) game.getScreen();
            GameRun.waitForScreen(debug);

            GameRun.run(() -> debug.levelEditorButton.dispatchRelease());
            GameRun.waitUntil(() -> game.getScreen() instanceof LevelEditorScreen, 30);
            final LevelEditorScreen editor = (LevelEditorScreen) game.getScreen();
            GameRun.waitForScreen(editor);

            // A blank 8 by 8 level; the top left cell gets the letter A, then Ctrl+S saves.
            GameRun.run(() -> {
                // (0, 7) is the top left cell of the 8 by 8 level, so row 7 is the top row.
                editor.grid.getBalloonLayer().selectBlock(editor.grid.getBalloonLayer().get(0, 7));
                editor.keyDown(Input.Keys.A);
                editor.keyUp(Input.Keys.A);
                editor.keyDown(Input.Keys.CONTROL_LEFT);
                // Ctrl stays down after S, so the P pressed next is also read as Ctrl+P; it is
                // released only after P.
                editor.keyDown(Input.Keys.S);
            });
            // loadLevel reads the design file back, so this shows the save reached it.
            assertEquals("A", GameRun.call(() -> LevelEditGrid.loadLevel().findBlockSettings(0, 7).getLetter()));

            GameRun.run(() -> {
                editor.keyDown(Input.Keys.P);
                editor.keyUp(Input.Keys.CONTROL_LEFT);
            });
            GameRun.waitUntil(() -> GameRun.findDialog(editor, NextLevelDialog.class) != null, 10);
            // The dialog's action button starts the edited level.
            GameRun.run(() -> GameRun.findDialog(editor, NextLevelDialog.class).actionButton.dispatchRelease());
            GameRun.waitUntil(() -> game.getScreen() instanceof GameScreen, 30);
            final GameScreen play = (GameScreen) game.getScreen();
            GameRun.waitForScreen(play);
            // The played level shows the letter at the same cell the editor set.
            assertEquals("A", GameRun.call(() -> play.getGrid().getBalloonLayer().getBalloon(0, 7).getLetter()));
        } finally {
            SettingsFlags.release = release;
            GameRun.run(() -> {
                if (saved != null) {
                    // writeBytes with false overwrites rather than appends, putting back the bytes
                    // read before the test.
                    design.writeBytes(saved, false);
                } else {
                    design.delete();
                }
            });
        }
    }
}

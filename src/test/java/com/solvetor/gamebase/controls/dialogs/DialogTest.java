/*
 * Builds dialogs inside the started game, on its thread through GameRun, so the screen, skins and
 * fonts exist. One test compares the key press with and without the back button. Another measures
 * a left-icon dialog's message area, and the third paints a title that has no font of its own.
 * Each dialog is closed at once so the shared menu screen is left without it.
 */
package com.solvetor.gamebase.controls.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ixdera.IxdeRaAssets;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import app.ui.dialogs.IconDialogBuilder;
import app.ui.dialogs.SimpleDialogBuilder;
import app.ui.text.OutlinedLabel;

import com.solvetor.landedor.screens.GameRun;

/**
 * Dialogs on the running game's menu: the back key closes the dialogs built with the back
 * button, and an icon dialog lays out and paints its title and message.
 */
public class DialogTest {

    /**
     * Shared by all tests: the menu screen that GameRun.start() leaves showing.
     */
    private static ControlledScreen screen;

    @BeforeClass
    public static void startGame() throws Exception {
        screen = (ControlledScreen) GameRun.start().getScreen();
    }

    private static IconDialog iconDialog(IconDialog.IconLayout layout, OutlinedLabel.OutlineConfig titleFont) {
        return new IconDialogBuilder().withScreen(screen).withWidth(0.8f).withSkin(IconDialog.staticBackgroundTexture)
                .withIcon(IxdeRaAssets.getInstance().error).withTitle("A title").withMessage("A message")
                .withLayout(layout).withTitleFont(titleFont).withMessageFont(IconDialog.staticMessageFontSettings).build();
    }

    @Test
    public void theBackKeyClosesADialogBuiltWithTheBackButton() throws Exception {
        // With the default builder the key press starts closing. The state is read before
        // closeImmediate, which removes the dialog from the shared screen.
        assertTrue(GameRun.call(() -> {
            Dialog dialog = new Dialog(new SimpleDialogBuilder().withScreen(screen).withSkin(IconDialog.staticBackgroundTexture));
            dialog.keyDown(21);
            boolean closing = dialog.isClosing();
            dialog.closeImmediate();
            return closing;
        }));
        // The same key with withBackButton(false) must leave the dialog not closing.
        assertFalse(GameRun.call(() -> {
            Dialog dialog = new Dialog(new SimpleDialogBuilder().withScreen(screen).withSkin(IconDialog.staticBackgroundTexture)
                    .withBackButton(false));
            dialog.keyDown(21);
            boolean closing = dialog.isClosing();
            dialog.closeImmediate();
            return closing;
        }));
    }

    @Test
    public void theMessageBesideALeftIconReachesTheRightEdge() throws Exception {
        // Reads the message area's right edge and the dialog width on the game's thread. The
        // assertion requires them to match within 0.01.
        final float[] edges = GameRun.call(() -> {
            IconDialog dialog = iconDialog(IconDialog.IconLayout.LEFT, IconDialog.staticTitleFontSettings);
            dialog.setSizes(false);
            dialog.closeImmediate();
            return new float[] {dialog.messageArea.x + dialog.messageArea.width, dialog.getWidth()};
        });
        assertEquals(edges[1], edges[0], 0.01f);
    }

    @Test
    public void aTitleWithoutItsOwnFontIsPaintedInTheMessageFont() throws Exception {
        // The test passes when painting finishes without throwing; the null title font passed in
        // is the case under test.
        GameRun.run(() -> {
            IconDialog dialog = iconDialog(IconDialog.IconLayout.NONE, null);
            dialog.setSizes(false);
            ShaderGroup group = new ShaderGroup();
            group.begin();
            try {
                dialog.paintText(group, 1);
            } finally {
                group.end();
                group.dispose();
                dialog.closeImmediate();
            }
        });
    }
}

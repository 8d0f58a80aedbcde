/*
 * Shows generic error dialogs from anywhere in the game. setStyles stores a skin, banner icon and
 * two fonts in static fields once at startup, and showError posts a runnable to the libGDX
 * application thread that builds an ErrorDialog on the game's current screen from those styles.
 * The constructor passes its arguments through a private helper that fills an IconDialogBuilder,
 * which IconDialog's constructor consumes. An optional callback is attached as the new dialog's
 * closed listener.
 */
package app.ui.dialogs;

import app.game.ScribbleGame;
import app.screens.ControlledScreen;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import app.ui.text.OutlinedLabel.OutlineConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.controls.dialogs.IconDialog;

/**
 * Provides a means to show simple generic errors
 */
public class ErrorDialog extends IconDialog
{
    /**
     * Shared by every showError call; null until setStyles runs, which is what showError checks.
     */
    private static NinePatchSet skin;
    /**
     * Read through getIcon; setStyles does not assign it.
     */
    private static TextureRegion icon;
    private static TextureRegion bannerIcon;
    private static OutlineConfig titleFont;

    private static OutlineConfig messageFont;

    public ErrorDialog(ControlledScreen screen, float widthRatio, NinePatchSet skin, TextureRegion bannerIcon, String title, String message, IconLayout layout, OutlineConfig titleFont, OutlineConfig messageFont, boolean backButtonEnabled)
    {
        super(builder(screen, widthRatio, skin, bannerIcon, title, message, layout, titleFont, messageFont, backButtonEnabled));
    }

    /**
     * Copies each argument onto a fresh IconDialogBuilder; the height ratio is left at the
     * builder's 0.5 default.
     */
    private static IconDialogBuilderBase builder(ControlledScreen screen, float widthRatio, NinePatchSet skin, TextureRegion bannerIcon, String title, String message, IconLayout layout, OutlineConfig titleFont, OutlineConfig messageFont, boolean backButtonEnabled)
    {
        IconDialogBuilder builder = new IconDialogBuilder();
        builder.withScreen(screen);
        builder.withWidth(widthRatio);
        builder.withSkin(skin);
        builder.withIcon(bannerIcon);
        builder.withLayout(layout);
        builder.withTitle(title);
        builder.withTitleFont(titleFont);
        builder.withMessage(message);
        builder.withMessageFont(messageFont);
        builder.withBackButton(backButtonEnabled);
        return builder;
    }

    /**
     * Must run before any showError call, since the runnable reads these statics when it runs and
     * not when it is posted.
     */
    public static void setStyles(NinePatchSet skin, TextureRegion bannerIcon, OutlineConfig titleFont, OutlineConfig messageFont)
    {
        ErrorDialog.skin = skin;
        ErrorDialog.bannerIcon = bannerIcon;
        ErrorDialog.titleFont = titleFont;
        ErrorDialog.messageFont = messageFont;
    }

    public static TextureRegion getIcon()
    {
        return icon;
    }

    public static OutlineConfig getMessageFont()
    {
        return messageFont;
    }

    /**
     * Same as the three-argument form with no close callback.
     */
    public static void showError(String title, String message)
    {
        showError(title, message, null);
    }

    public static void showError(String title, String message, DialogCallback callback)
    {
        // Throws on the caller's thread, before anything is queued, until setStyles has run.
        if (ErrorDialog.skin == null)
        {
            throw new RuntimeException("You must call 'ErrorDialog.setStyles' once at startup before calling 'showError'");
        }

        // Built on the application thread, so showError can be called from other threads; the
        // dialog appears on a later frame, not before this method returns.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run()
            {
                // Uses 80% of the screen width, the icon on the left and the back button enabled;
                // the current screen must be a ControlledScreen or the cast throws.
                Dialog dialog = new ErrorDialog(
                        (ControlledScreen) ScribbleGame.getInstance().getScreen(),
                        0.8f,
                        skin,
                        bannerIcon,
                        title,
                        message,
                        IconDialog.IconLayout.LEFT,
                        titleFont,
                        getMessageFont(),
                        true
                );
                // A non-null shared icon replaces the dialog's image after construction.
                if (getIcon() != null)
                {
                    dialog.dialogImage = getIcon();
                }

                // The callback may be null when the two-argument overload is used.
                dialog.addClosedListener(callback);
            }
        });
    }
}

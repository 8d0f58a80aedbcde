/*
 * The constructor builds two controls: a button that moves to a new LevelEditorScreen, and a back
 * button that, like the back key and d-pad left, moves to a new MenuScreen. resize places both
 * after the base resize, and drawScene clears the frame and paints the sky under the controls.
 * Each move goes through startTransitionTo with a freshly built screen.
 */
package app.landedor.debug;

import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import app.landedor.screens.MenuScreen;
import app.landedor.styles.ButtonStyles;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.button.TextButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

import leveleditor.LevelEditorScreen;

/**
 * The debug build's tools, opened from the menu with Ctrl+D: the level editor. Back returns to
 * the menu.
 */
public class DebugScreen extends ControlledScreen
{
    public final TextButton levelEditorButton;
    public final PressableControl backButton;

    public DebugScreen(IxdeRaGame parent)
    {
        super(parent);

        levelEditorButton = new TextButton(this, ButtonStyles.primary, IxdeRaAssets.getInstance().playButtonGreen, Localization.translate("button-Level_Editor"), 0.29f);
        levelEditorButton.setWidth(toPixelSize(0.5f));
        levelEditorButton.setFontScale(0.7f);
        levelEditorButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                startTransitionTo(new LevelEditorScreen((IxdeRaGame)game));
                return true;
            }
        });

        backButton = new PressableControl(this, IxdeRaAssets.getInstance().backButtonTexture, 0.12f);
        backButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                returnToMenu();
                return true;
            }
        });
    }

    public final void returnToMenu()
    {
        startTransitionTo(new MenuScreen((IxdeRaGame)game));
    }

    @Override
    public String getScreenName()
    {
        return "debug-screen";
    }

    @Override
    public boolean keyDown(int keycode)
    {
        // Other keys are left to the base screen. For these two, the base screen gets the first
        // chance; only when it does not handle the key does this screen return to the menu, and
        // the key counts as handled either way.
        if (keycode != Input.Keys.BACK && keycode != Input.Keys.DPAD_LEFT)
        {
            return super.keyDown(keycode);
        }

        if (!super.keyDown(keycode))
        {
            returnToMenu();
        }
        return true;
    }

    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);

        // Centred on both axes: e.g. a width of 1000 and a 500-pixel button give a left of 250.
        levelEditorButton.setLeft((getWidth2() - levelEditorButton.getWidth()) * 0.5f);
        levelEditorButton.setBottom((getHeight2() - levelEditorButton.getHeight()) * 0.5f);

        // One margin in from the top left corner.
        backButton.setLeft(margin);
        backButton.setTop(getHeight2() - margin);
    }

    @Override
    public void drawScene(ShaderGroup batch, float parentAlpha)
    {
        // The clear comes first and super.drawScene last, so the controls paint over the sky.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.draw(IxdeRaAssets.getInstance().skyBackground, 0, 0, BaseScreen.getScreenWidth(), BaseScreen.getScreenHeight());

        super.drawScene(batch, parentAlpha);
    }
}

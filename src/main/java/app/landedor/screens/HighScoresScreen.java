/*
 * Shows the current user's high scores in a LeaderboardView under a title, framed by three
 * decorative strips and a background image. The constructor creates the views. resize places them,
 * working down from an orientation-dependent top margin, and sizes the score table and back button
 * from the middle strip. drawScene clears to white, draws the screen background and title, then
 * the controls. The back button and the BACK and DPAD_LEFT keys lead to MenuScreen.
 */
package app.landedor.screens;

import app.balloon.styles.BalloonStyles;
import app.game.ScribbleGame;
import garden.leaderboard.LeaderboardView;
import app.i18n.Localization;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.overlay.BlendedImage;
import app.ui.text.OutlinedLabel;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

public class HighScoresScreen extends ControlledScreen
{
    public String title = Localization.translate("title-HI-SCORES");
    public LeaderboardView scoreTable;
    public PressableControl backButton;

    public BlendedImage background;
    public BlendedImage topRow;
    public BlendedImage bottomRow;
    public BlendedImage middleRow;

    public HighScoresScreen(ScribbleGame parent)
    {
        super(parent);
        // The scores are read once, when the screen is built, from whichever user is current at
        // that moment.
        scoreTable = new LeaderboardView(this, ScribbleGame.userManager.getCurrentUser().getHighScores());

        topRow = new BlendedImage(this, IxdeRaAssets.getInstance().topRowTexture);
        bottomRow = new BlendedImage(this, IxdeRaAssets.getInstance().bottomRowTexture);
        middleRow = new BlendedImage(this, IxdeRaAssets.getInstance().middleRowTexture);

        background = new BlendedImage(this, IxdeRaAssets.getInstance().backgroundImage, 0, 0);
        // Height comes from the image region converted to screen size; the width is set to the
        // screen width again in resize.
        background.setHeight(BaseScreen.fromRelative(IxdeRaAssets.getInstance().backgroundImage.getRegionHeight()));
        background.setWidth(getWidth2());

        float backSize = 0.12f;

        backButton = new PressableControl(this,
                IxdeRaAssets.getInstance().backButtonTexture, backSize);

        backButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                goBack(HighScoresScreen.this);
                return true;
            }
        });
    }

    public static void goBack(HighScoresScreen parent)
    {
        parent.returnToMenu();
    }

    public final void returnToMenu()
    {
        startTransitionTo(new MenuScreen((IxdeRaGame)game));
    }

    @Override
    public String getScreenName()
    {
        return "high-scores";
    }

    @Override
    public boolean keyDown(int keycode)
    {
        if (keycode != Input.Keys.BACK && keycode != Input.Keys.DPAD_LEFT)
        {
            return super.keyDown(keycode);
        }

        if (!super.keyDown(keycode))
        {
            startTransitionTo(new MenuScreen((IxdeRaGame)game));
        }
        return true;
    }

    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);

        topRow.setLeft(0);

        bottomRow.setRight(getWidth2());

        middleRow.setLeft(0);
        // Sizes the middle strip from its image height while keeping its aspect ratio. If that is
        // narrower than the screen, the width is stretched to the screen and the height
        // recomputed. For example, a 4:1 strip that is 200 high and 800 wide on a 1080-wide screen
        // becomes 1080 by 270.
        middleRow.setHeight(BaseScreen.fromRelative(middleRow.image.getRegionHeight()));
        middleRow.setWidth(BaseScreen.scaleToHeight(middleRow.getHeight(), middleRow.image));
        if (middleRow.getWidth() < getWidth2())
        {
            middleRow.setWidth(getWidth2());
            middleRow.setHeight(BaseScreen.scaleToWidth(middleRow.getWidth(), middleRow.image));
        }


        // The top strip sits 0.25 units below the top in landscape and 0.4 in portrait.
        if (BaseScreen.isLandscape())
        {
            topRow.setTop(getHeight2() - BaseScreen.toPixelSize(0.25f));
        }
        else
        {
            topRow.setTop(getHeight2() - BaseScreen.toPixelSize(0.4f));
        }
        bottomRow.setBottom(topRow.getBottom());
        // The middle strip straddles the top strip's top edge, with half of its height below that
        // edge.
        middleRow.setBottom(topRow.getTop() - middleRow.getHeight() * 0.5f);

        scoreTable.setWidth(getWidth2());
        // This equals the top strip's top y, because the middle strip's midline was put there.
        scoreTable.setHeight(middleRow.getBottom() + middleRow.getHeight() * 0.5f);

        backButton.setLeft(margin);
        // Centres the back button vertically in the space between the middle strip and the top of
        // the screen.
        backButton.setBottom(middleRow.getTop()
                + (((getHeight2() - middleRow.getTop()) - backButton.getHeight()) * 0.5f)
        );
        background.setWidth(BaseScreen.getScreenWidth());
        background.setBottom(0);
    }

    @Override
    public void drawScene(ShaderGroup group, float parentAlpha)
    {
        // Clears to opaque white before the full-screen background is drawn.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        group.draw(IxdeRaAssets.getInstance().screenBackground, 0, 0, getWidth2(), getHeight2());

        OutlinedLabel headerText = BalloonStyles.titleStyle.build();
        headerText.layoutWithinWidth(title, getWidth2() * 0.7f);

        // The title's y comes from the back button's top, so the title moves with it whenever
        // resize repositions the button.
        headerText.draw(group, title, 0, backButton.getTop() - backButton.getHeight() * 0.1f,
                getWidth2(),
                Align.center, false, true);

        // Drawn last, so the controls appear over the background and title.
        super.drawScene(group, parentAlpha);
    }
}

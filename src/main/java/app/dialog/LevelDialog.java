/*
 * Base for popups shown over or between levels. It builds an objectives panel, loads the current
 * score and the stored high score, adds a menu button and, when a Facebook session is logged in, a
 * stars panel. Subclasses add optional retry, continue, shop and action buttons, and each of these
 * forwards its release to an overridable hook. layoutControls places whichever buttons exist
 * relative to the dialog size. All painting shares fontRenderer, so each drawing step configures a
 * style before it lays out its text.
 */
package app.dialog;

import app.game.ScribbleGame;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.button.TextButton;
import app.ui.dialogs.LeaderboardControl;
import app.i18n.Localization;
import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;
import app.screens.ControlledScreen;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import app.balloon.styles.BalloonStyles;
import garden.goal.Hud;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

public abstract class LevelDialog extends PopupDialog implements ControlOwner
{
    public final String title;
    public final String scoreLabel = Localization.translate("display-SCORE");

    public LandeDorLevel level;
    /**
     * Left null unless the stored high score is above zero.
     */
    public String highScoreText;
    /**
     * Set only when isLevelFromGame is true; otherwise it stays null and paintStats draws no score
     * label or value.
     */
    public String scoreText;
    /**
     * Star count for scoreText; it stays 0 when the dialog is not over its own level, so
     * paintStars then draws nothing.
     */
    public int    stars;

    public ObjectivesPanel objectivesPanel;
    public TextButton     actionButton;
    public PressableControl menuButton;
    public PressableControl retryButton;
    public PressableControl continueButton;
    public PressableControl shopButton;
    public LeaderboardControl starPanel;

    /**
     * When null, getCloseDirection falls back to the superclass direction.
     */
    public Dialog.CloseDirection closeDirection;
    public OutlinedLabel fontRenderer = IxdeRaAssets.getInstance().outlinedFont;
    /**
     * Fraction of starSize between the origins of adjacent stars in paintStars.
     */
    public float starScale = 0.65f;
    /**
     * Set by layoutControls to 7% of the dialog width, and 0 until then.
     */
    public float starSize;

    public LevelDialog(ControlledScreen parent, LandeDorLevel level, String title)
    {
        super(parent, IxdeRaAssets.getInstance().dialogTexture, 0.85f, 0.85f);
        dialogOpenOscillations = 0;

        this.level = level;
        this.title = title;

        // Needs level assigned above, because loadScores reads its id; the menu button is added
        // afterwards.
        initScoreBox();
        initLevelPanel();
        addMenuButton();
        setEnableBackButton(true);

        fadeBehind = !(parent instanceof GameScreen);
    }

    public void addContinueButton(TextureRegion continueTexture)
    {
        continueButton = new PressableControl(this, continueTexture, 0.12f);
        continueButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                onContinuePressed();
                return true;
            }
        });

    }

    public void onContinuePressed()
    {
    }

    public void paintScores(ShaderGroup shaderGroup)
    {
        // All three star groups share this top, 74% of the dialog height below its top edge; for
        // example, a 400-pixel-high dialog puts them 296 pixels down.
        float centreTop = getScreenTop() - getHeight() * 0.74f;

        // One, two and three stars sit at 22%, 50% and 78% across, with their score thresholds
        // drawn beneath in matching columns.
        paintStars(shaderGroup, 1, 0.22f, centreTop);
        paintStars(shaderGroup, 2, 0.5f, centreTop);
        paintStars(shaderGroup, 3, 0.78f, centreTop);

        // getScores must return at least three entries or this indexing throws; indices 0 to 2
        // belong to one, two and three stars.
        String score1 = Integer.toString(level.getScores()[0]);
        String score2 = Integer.toString(level.getScores()[1]);
        String score3 = Integer.toString(level.getScores()[2]);

        fontRenderer.configure(BalloonStyles.baseStyle);

        float scoreTop = centreTop - BaseScreen.toPixelSize(0.02f);

        // Each threshold is laid out within 32% of the dialog width and drawn centred on its
        // column's x.
        fontRenderer.layoutWithinWidth(score1, getWidth() * 0.32f);
        fontRenderer.draw(shaderGroup, score1, getScreenLeft() + getWidth() * 0.22f, scoreTop, 0, Align.center, false, true);

        fontRenderer.layoutWithinWidth(score2, getWidth() * 0.32f);
        fontRenderer.draw(shaderGroup, score2, getScreenLeft() + getWidth() * 0.5f, scoreTop, 0, Align.center, false, true);

        fontRenderer.layoutWithinWidth(score3, getWidth() * 0.32f);
        fontRenderer.draw(shaderGroup, score3, getScreenLeft() + getWidth() * 0.78f, scoreTop, 0, Align.center, false, true);
    }

    @Override
    public void close()
    {
        super.close();
    }

    /**
     * Hook called by the menu button; subclasses can override it.
     */
    public void closeDialog()
    {
        close();
    }

    public final void addMenuButton()
    {
        menuButton = new PressableControl(this, IxdeRaAssets.getInstance().menuTexture, 0.12f);
        menuButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                closeDialog();
                return true;
            }
        });
    }

    @Override
    public Dialog.CloseDirection getCloseDirection()
    {
        return closeDirection != null ? closeDirection : super.getCloseDirection();
    }

    public final void initLevelPanel()
    {
        // Without a logged-in session no stars panel exists, so every later use checks starPanel
        // for null.
        if (ScribbleGame.facebookSession.isLoggedIn())
        {
            starPanel = new StarsPanel(this, LandeDorLevel.levelKey(this.level.getLevelId()), this);
        }
    }

    public final void initScoreBox()
    {
        objectivesPanel = new ObjectivesPanel(this, this, 0.5f, 0.5f);
        loadScores();
    }

    public final void loadScores()
    {
        // A live score exists only when the parent screen is playing this same level; the Hud is
        // refreshed first so getScore reflects its latest state.
        if (isLevelFromGame())
        {
            Hud hud = ((GameScreen) screen).getInfoPanel();
            hud.refresh();
            int score = hud.scorePanel.getScore();
            this.scoreText = String.valueOf(score);
            this.stars = level.getStars(score);
        }
        // Read for every dialog, playing or not; a high score of zero or less leaves highScoreText
        // as it was.
        int highScore = ScribbleGame.userManager.getCurrentUser().getLevelProgress(LandeDorLevel.levelKey(level.getLevelId())).getHighScore();
        if (highScore > 0)
            highScoreText = Integer.toString(highScore);
    }

    public void addShopButton()
    {
        shopButton = new PressableControl(this, IxdeRaAssets.getInstance().shopTexture, 0.12f);
        shopButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                // The shop dialog is only constructed here; no reference to it is kept.
                new ShopDialog(parentScreen);
                return true;
            }
        });
    }

    public float getScoreBoxBottom()
    {
        // Two percent of screen size below the objectives panel's bottom, or 0 without a panel;
        // paintStats starts its score label there.
        return objectivesPanel != null ? objectivesPanel.getScreenBottom() - BaseScreen.toPixelSize(0.02f) : 0;
    }

    public boolean isLevelFromGame()
    {
        // A dialog opened over a GameScreen for a different level id gets false and so shows no
        // current score.
        return parentScreen instanceof GameScreen && ((GameScreen) parentScreen).getGrid().getLevel().getLevelId() == this.level.getLevelId();
    }

    public void refreshScores()
    {
        // Leaderboard entries are reloaded before the scores, so a caller that has just recorded
        // an attempt sees the new high score.
        if (starPanel != null)
            starPanel.loadEntries(LandeDorLevel.levelKey(level.getLevelId()));

        loadScores();
    }

    @Override
    public void paintAfterFade(ShaderGroup shaderGroup, float parentAlpha)
    {
        if (starPanel != null && starPanel.isVisible())
        {
            starPanel.paintAll(shaderGroup, parentAlpha);
        }
    }

    @Override
    public void paintText(ShaderGroup shaderGroup, float parentAlpha)
    {
        fontRenderer.configure(BalloonStyles.bodyStyle);
        fontRenderer.layoutWithinWidth(title, getWrapWidth());
        fontRenderer.drawCached(shaderGroup, title, title, getContentsLeft(), getContentsTop(), getWrapWidth(), Align.center, false);
    }

    public void layoutControls()
    {
        // A visible stars panel shifts the dialog by 87% of the panel's width in landscape, or by
        // a negative 87% of its height in portrait; for example, a 200-pixel panel gives an offset
        // of 174.
        if (starPanel != null && starPanel.isVisible())
        {
            if (BaseScreen.isLandscape())
            {
                setXOffset(starPanel.getWidth() * 0.87f);
                setYOffset(0);
            }
            else
            {
                setXOffset(0);
                setYOffset(-starPanel.getHeight() * 0.87f);
            }
        }

        // Computed after the offsets above have been set.
        setTargetPosition();

        if (objectivesPanel != null)
        {
            fontRenderer.configure(BalloonStyles.rimStyle);
            // The title is measured in rimStyle, and its height lowers the panel top from 82.5% of
            // the dialog height.
            GlyphLayout titleBounds = fontRenderer.layoutUnwrapped(objectivesPanel.titleText);
            objectivesPanel.setWidth(getWidth() * 0.9f);
            objectivesPanel.setHeight(getHeight() * 0.2f);
            // The panel is 90% of the dialog width, so this leaves 5% on each side.
            objectivesPanel.setLeft((getWidth() - objectivesPanel.getWidth()) * 0.5f);
            objectivesPanel.setTop(getHeight() * 0.825f - titleBounds.height);
        }

        if (menuButton != null)
        {
            // The menu and shop buttons overhang the top-left and top-right corners by 30% of
            // their own width.
            menuButton.setLeft(-menuButton.getWidth() * 0.3f);
            menuButton.setTop(getHeight() + menuButton.getWidth() * 0.3f);
        }
        if (retryButton != null)
        {
            retryButton.setLeft(getMargin());
            retryButton.setBottom(getMargin());
        }
        if (actionButton != null)
        {
            actionButton.setLeft((getWidth() - actionButton.getWidth()) * 0.5f);
            actionButton.setBottom(getMargin());
        }
        if (continueButton != null)
        {
            continueButton.setRight(getWidth() - getMargin());
            continueButton.setBottom(getMargin());
        }
        if (shopButton != null)
        {
            shopButton.setRight(getWidth() + shopButton.getWidth() * 0.3f);
            shopButton.setTop(getHeight() + shopButton.getWidth() * 0.3f);
        }
        // For example, a 400-pixel-wide dialog gives a starSize of 28.
        starSize = getWidth() * 0.07f;
    }

    @Override
    public void screenResized()
    {
        // Controls are laid out before the superclass handles the resize.
        layoutControls();
        super.screenResized();
    }

    @Override
    public void setTargetPosition()
    {
        targetX = getXPosition(0.5f);
        // The dialog is centred vertically except in landscape with adverts enabled on a
        // GameScreen, where it sits at 10%; a GiveUpDialog is always centred.
        if (!BaseScreen.isLandscape() || !ScribbleGame.getInstance().getAdverts().areAdvertsEnabled() || !(screen instanceof GameScreen) || this instanceof GiveUpDialog)
        {
            targetY = getYPosition(0.5f);
        }
        else
        {
            targetY = getYPosition(0.1f);
        }
    }

    @Override
    public boolean update(float delta)
    {
        boolean ret = super.update(delta);

        if (starPanel != null)
        {
            // The stars panel is laid out around the dialog again on every update, so it follows
            // the dialog's movement.
            starPanel.layoutAroundDialog();
        }
        return ret;
    }

    public void addRetryButton(TextureRegion retryTexture)
    {
        retryButton = new PressableControl(this, retryTexture, 0.12f);
        retryButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                onRetryPressed();
                return true;
            }
        });

    }

    public void paintStats(ShaderGroup shaderGroup)
    {
        float valueTop = getScoreBoxBottom();
        // A null scoreText, as on dialogs not tied to the played level, draws nothing here.
        paintLabeledValue(scoreLabel, scoreText, shaderGroup, valueTop, getScreenLeft(), getWidth());

        // Stars are centred 18% of screen size below the top of the score label.
        paintStars(shaderGroup, stars, 0.5f, valueTop - BaseScreen.toPixelSize(0.18f));
    }

    public void addActionButton(String buttonText)
    {
        // Overwrites any earlier actionButton reference; LevelEndDialog removes the old button
        // before calling this again.
        actionButton = new TextButton(this, BalloonStyles.pinStyle, IxdeRaAssets.getInstance().buttonTexture, buttonText, 0.25f);
        actionButton.setFontScale(0.8f);
        actionButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                onActionPressed();
                return true;
            }
        });
    }

    public void startLevel(LandeDorLevel level, LandeDorGrid.GameType gameType)
    {
        // Builds a fresh GameScreen for the level, transitions the parent screen to it, then
        // records a Level Started analytics event.
        GameScreen nextScreen = new GameScreen(IxdeRaGame.getInstance(), level, gameType);
        parentScreen.startTransitionTo(nextScreen);
        ScribbleGame.analyticsHub.trackEvent("Level", "Started", "SinglePlayer", level.getLevelId());
    }

    public void paintLabeledValue(String label, String value, ShaderGroup shaderGroup, float valueTop, float valueLeft, float valueWidth)
    {
        // A null value draws neither the label nor the value. This relies on objectivesPanel being
        // non-null for the label's wrap width.
        if (value != null)
        {
            label = label + ":";
            fontRenderer.configure(BalloonStyles.baseStyle);
            GlyphLayout bounds = fontRenderer.layoutWithinWidth(label, objectivesPanel.getWidth() - getMargin() * 2);
            fontRenderer.draw(shaderGroup, label, valueLeft, valueTop, valueWidth, Align.center, false, true);

            // The value is drawn 1.8 label heights below the label's top; for example, a 20-pixel
            // label puts it 36 pixels lower.
            valueTop -= bounds.height * 1.8f;
            fontRenderer.configure(BalloonStyles.crownStyle);
            fontRenderer.draw(shaderGroup, value, valueLeft, valueTop, valueWidth, Align.center, true, true);
        }
    }

    public void paintStars(ShaderGroup shaderGroup, int stars, float centreX, float top)
    {
        // A count of zero or less draws neither the bar nor any stars.
        if (stars < 1)
            return;

        // The stars overlap by starScale. For starSize 28 and 3 stars, distance is 18.2 and width
        // is 28 + 0.65*28*2 = 64.4, centred on the centreX fraction of the dialog width.
        float width = starSize + starScale * starSize * (stars - 1);
        float distance = starSize * starScale;
        // For example, a 400-wide dialog at screen left 100 with centreX 0.5 and a width of 64.4
        // starts at 100 + 200 - 32.2 = 267.8.
        float left = getScreenLeft() + getWidth() * centreX - width * 0.5f;

        // Bar
        float barInset = starSize * 0.07f;
        // The bar starts barInset to the left of the first star, spans the stars' width and is
        // 1.7% of screen size high.
        shaderGroup.draw(IxdeRaAssets.getInstance().starBarTexture,
                         left - barInset,
                         top - BaseScreen.toPixelSize(0.003f),
                         width,
                         BaseScreen.toPixelSize(0.017f)
        );

        // Star
        TextureRegion star = IxdeRaAssets.getInstance().starTexture;
        for (int i = 0; i < stars; i++)
        {
            // Each star is nudged left by 10% of starSize, and its height comes from scaleToWidth
            // for the texture.
            shaderGroup.draw(star, i * distance + left - starSize * 0.1f, top, starSize, BaseScreen.scaleToWidth(starSize, star));
        }
    }

    /**
     * Called when the action button is released.
     */
    public abstract void onActionPressed();

    /**
     * Does nothing by default; subclasses that add a retry button override it.
     */
    public void onRetryPressed()
    {
    }
}

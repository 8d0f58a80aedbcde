/*
 * Runs one play session of a level. The constructor picks the mission and game-over handler
 * classes for the level and game type and builds the grid with them. It then adds the HUD panel, a
 * pause button, an extra button and a bottom fade overlay. Each frame, updateState watches for the
 * grid going busy and, once effects settle, picks either the game-over or the extension state. It
 * slides the bottom panel down to match, then opens the matching dialog. extendGame extends the
 * matching game-over handler and sets the state back to GAME, which slides the panel away. resize
 * lays the controls out differently for landscape and portrait.
 */
package com.solvetor.landedor.screens;

import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import app.offers.ExtendGameOffer;
import app.offers.SkipLevelOffer;
import app.dialog.GiveUpDialog;
import app.dialog.LevelEndDialog;
import app.dialog.LevelSelectDialog;
import garden.goal.Hud;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.dialogs.DialogCallback;
import app.ui.overlay.BlendedImage;
import app.ui.overlay.FadeOverlay;
import app.game.ScribbleGame;
import app.ui.ShaderGroup;
import app.screens.BackgroundScreen;
import app.core.MathHelper;
import app.platform2.PlatformUtils;
import app.random.RandomUtils;
import app.settings2.SettingsFlags;

import com.badlogic.gdx.Input;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.game.grid.StaticBlockCreator;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.game.gameoverhandlers.LandeDorGameOverHandler;
import com.solvetor.landedor.game.gameoverhandlers.TimerGameOverHandler;
import com.solvetor.landedor.game.gameoverhandlers.WordGameOverHandler;
import com.solvetor.landedor.game.missionhandlers.LandeDorMissionHandler;
import com.solvetor.landedor.grid.BalloonGridLayerUniqueWords;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.StaticBalloon;
import com.solvetor.landedor.levels.LandeDorLevel;

/**
 * Screen for the main game play. The grid does most of the work; this screen lays out the HUD information panel,
 * the buttons and the end of game dialogs.
 * */

public class GameScreen<T extends IxdeRaGame> extends BackgroundScreen {
    /**
     * The state the bottom panel animates toward; the two end states also decide which dialog
     * opens once the panel is in place.
     */
    public enum FadeTo {
        GAME,
        GAME_OVER,
        GAME_EXTENSION
    }

    public final Hud infoPanel;
    public PressableControl pauseButton;
    public PressableControl extraButton;
    public final LandeDorGrid grid;
    public BlendedImage hud;
    public FadeTo fadeState = FadeTo.GAME;

    public FadeOverlay bottomPanel;

    /**
     * Each dialog field is null while that dialog is not open; the open methods use a non-null
     * field to refuse a second copy.
     */
    public LevelEndDialog gameOverDialog;
    public GiveUpDialog pauseDialog;
    public LevelSelectDialog extensionDialog;

    public GameScreen(final IxdeRaGame theGame, final LandeDorLevel theLevel, final LandeDorGrid.GameType theGameType) {
        super(theGame);

        ScribbleGame.musicManager.playTrackGroup("game");

        // The handler classes must be chosen before the grid is built, because the grid takes them
        // in its constructor.
        final Class[] theMissionHandlers = LandeDorMissionHandler.getMissionHandlers(theLevel);
        final Class[] theGameOverHandlers = LandeDorGameOverHandler.getGameOverHandlers(theLevel, theGameType);

        final IxdeRaAssets theAssets = IxdeRaAssets.getInstance();

        hud = new BlendedImage(this, theAssets.hudBackground, getWidth2());

        grid = new LandeDorGrid(this, theLevel, theGameType, BalloonGridLayerUniqueWords.class, StaticBalloon.class,
            StaticBlockCreator.class, theMissionHandlers, theGameOverHandlers, theGame.getDictionary());

        // Built after the grid because the HUD reads from it.
        infoPanel = new Hud(this, grid);

        pauseButton = new PressableControl(this, theAssets.pauseTexture, 0.12f);
        pauseButton.addListener(new PressHandler() {
            @Override
            public boolean onRelease(final BaseControl theControl) {
                openPopup();
                return true;
            }
        });

        extraButton = new PressableControl(this, theAssets.extraTexture, 0.12f);
        extraButton.addListener(new PressHandler() {
            @Override
            public boolean onRelease(final BaseControl theControl) {
                selectDefaultBlock();
                return true;
            }
        });

        // The extra button only calls selectDefaultBlock and is hidden in release builds.
        extraButton.setVisible(!SettingsFlags.isRelease());

        // The grid is brought forward first and the hud second, so the hud ends up ahead of the
        // grid.
        grid.moveToFront();
        hud.moveToFront();

        // Register the bottom panel, we'll fade this in and out.
        bottomPanel = new FadeOverlay(this);
        bottomPanel.setAlpha(0.5f);
        // This screen positions the panel itself in resize, setFadeTo and updateState.
        bottomPanel.followParent = false;
    }

    public final void selectDefaultBlock() {
        // Try the word at a fixed grid position.
        grid.tryFindWord(7, 15);
    }

    public LandeDorGrid getGrid() {
        return grid;
    }

    public Hud getInfoPanel() {
        return infoPanel;
    }

    public boolean isDialogOpen() {
        // Only the pause dialog counts here; the extension and game-over dialogs are tracked by
        // their own fields.
        return (pauseDialog != null && !pauseDialog.isClosed()) ;
    }

    public void updateInventory() {
        // Copies the user's skip-level item count into the level list, then lets an open game-over
        // dialog refresh after the purchase or use.
        final int theSkipLevelAmount = ScribbleGame.userManager.getCurrentUser().getInventoryItemCount(SkipLevelOffer.buildSkipLevelId());
        IxdeRaGame.getInstance().getLevels().setSkippedLevels(theSkipLevelAmount);

        if (gameOverDialog != null) {
            gameOverDialog.onActionCompleted();
        }
    }

    public final void openPopup() {
        // Only allow the user to open a single dialog at a time.
        if (isDialogOpen()) {
            return;
        }

        pauseDialog = new GiveUpDialog(this, grid.getLevel(), grid.getGameType());
    }

    public final void openExtensionDialog() {
        // Does nothing while either end dialog exists, so repeated calls from updateState open
        // only one.
        if (extensionDialog == null && gameOverDialog == null) {
            extensionDialog = new LevelSelectDialog(this, new ExtendGameOffer(this));
            extensionDialog.fadeBehind = false;

            extensionDialog.addClosedListener(new DialogCallback() {
                @Override
                public boolean onClosed(final Dialog theDialog) {
                    // Clearing the field lets updateState offer the end states again later.
                    extensionDialog = null;

                    // The game is still over, open the game over dialog.
                    if (grid.isBusy()) {
                        // If the grid is still busy after the dialog closes, the game really is
                        // over, so the game-over dialog follows. Otherwise play continues.
                        openGameOverDialog();
                    }

                    return true;
                }
            });
        }
    }

    public final void openGameOverDialog() {
        // Only allow a single dialog to open.
        if (gameOverDialog != null) {
            return;
        }

        gameOverDialog = new LevelEndDialog(this, grid);
    }

    @Override
    public boolean updateState(final float theDeltaTime) {
        boolean theStateChanged = false;

        // The grid is busy and unpaused with no end dialog open. Pick the end state; setFadeTo
        // ignores repeats on later frames.
        // It waits for the last pops and the goal icons still in flight, which may yet win the level.
        if (grid.isBusy() && !grid.isScreenPaused() && !grid.hasPendingEffects() && extensionDialog == null && gameOverDialog == null) {
            // Selection is cleared so no half-built word remains while the end panel slides in.
            grid.getBalloonLayer().deselectAll();

            // A completed or failed mission ends the level; otherwise the player is offered an
            // extension.
            if (grid.hasCompletedMissions() || grid.isMissionFailed()) {
                setFadeTo(FadeTo.GAME_OVER);
            } else {
                setFadeTo(FadeTo.GAME_EXTENSION);
            }

            theStateChanged = true;
        }

        // Animate the bottom bar offscreen
        if (fadeState == FadeTo.GAME) {
            if (bottomPanel.getBottom() < getHeight2()) {
                // The panel moves twice the screen height per second, so a full slide takes half a
                // second. Example: height 800 at 1/60 s per frame moves about 26.7 pixels a frame.
                bottomPanel.setBottom(MathHelper.min(getHeight2(), bottomPanel.getBottom() + getHeight2() * theDeltaTime * 2));
                theStateChanged = true;
            }
        }
        // Animate it onscreen.
        else {
            if (bottomPanel.getBottom() > 0) {
                bottomPanel.setBottom(MathHelper.max(0, bottomPanel.getBottom() - getHeight2() * theDeltaTime * 2));
                theStateChanged = true;
            }
            // Fadein complete? Open the matching dialog.
            else if (fadeState == FadeTo.GAME_EXTENSION) {
                openExtensionDialog();
                theStateChanged = true;
            } else if (fadeState == FadeTo.GAME_OVER) {
                openGameOverDialog();
                theStateChanged = true;
            }
        }

        return super.updateState(theDeltaTime) || theStateChanged;
    }

    public final void drawBackdrop(final ShaderGroup theGroup) {
        for (int i = 0; i < 3; i++) {
            // Each call picks new random sizes and positions, placing three bunting images with
            // their tops in the upper half of the screen.
            final float theImageScale = 0.3f + RandomUtils.randomScaled(0.3f);
            final float theImageSize = toPixelSize(theImageScale);
            final float theBaseHeight = scaleToWidth(theImageSize, IxdeRaAssets.getInstance().buntingTexture);
            final float theImageX = RandomUtils.randomInt(BaseScreen.getScreenWidth()) - theImageSize * 0.5f;
            final float theImageY = RandomUtils.randomInt(BaseScreen.getScreenHeight() / 2) + BaseScreen.getScreenHeight() * 0.5f - theBaseHeight;

            theGroup.draw(IxdeRaAssets.getInstance().buntingTexture, theImageX, theImageY, theImageSize, theBaseHeight);
        }

    }

    @Override
    public void onFadeInComplete() {
        super.onFadeInComplete();

        // Create the tutorial if it hasn't been completed.
        grid.createTutorial();
    }

    @Override
    public boolean touchUp(final int theScreenX, final int theScreenY, final int thePointer, final int theButton) {
        // A release goes to the grid only while blocks are selected, no game-over dialog is open
        // and the grid is not blocked; otherwise the screen handles it.
        if (grid.getBalloonLayer().getSelectedBlocks().size > 0 && gameOverDialog == null && !grid.isBlocked(0)) {
            return grid.touchUp(theScreenX, theScreenY, thePointer, theButton);
        }

        return super.touchUp(theScreenX, theScreenY, thePointer, theButton);
    }

    @Override
    public boolean keyUp (final int theKeyCode) {
        // The base screen gets the key first; only keys it leaves unhandled can open the pause
        // dialog.
        if (super.keyUp(theKeyCode)) {
            return true;
        }

        // These keys open the pause dialog.
        if (theKeyCode == Input.Keys.BACK || theKeyCode == Input.Keys.DPAD_LEFT) {
            openPopup();
            return true;
        }

        return false;
    }

    @Override
    public void renderContainer(final ShaderGroup theGroup) {
        // Drawn back to front: background, bunting, the landscape side strip, then the child
        // controls.
        theGroup.draw(IxdeRaAssets.getInstance().backgroundTexture, 0, 0, getWidth2(), getHeight2());
        drawBackdrop(theGroup);

        if (isLandscape()) {
            theGroup.draw(IxdeRaAssets.getInstance().sideTexture, 0, 0, getWidth2(), scaleToWidth(getWidth2(), IxdeRaAssets.getInstance().sideTexture));
        }

        super.renderContainer(theGroup);
    }

    @Override
    public void resize(final int theWidth, final int theHeight) {
        // Resize the grid first, the other elements are placed around it.
        grid.setSize(theWidth, theHeight);

        super.resize(theWidth, theHeight);

        // Position the bottom panel for the current fade state.
        switch(fadeState) {
            case GAME:
                bottomPanel.setBottom(getHeight2());
                break;

            case GAME_EXTENSION:
            case GAME_OVER:
                bottomPanel.setBottom(0);
                break;
        }

        // Move the hud to sit over the top of the grid (if we're in landscape mode).
        if (isLandscape()) {
            // Places the HUD at 30% of the space left beside the grid. Example: width 1280, grid
            // 800, HUD 200 gives a left edge of 84.
            infoPanel.setLeft((getWidth2() - grid.getWidth() - infoPanel.getWidth()) * 0.3f);
            infoPanel.setTop(getScreenHeight());
            hud.setVisible(false);

            grid.setBottom(0);
            // The grid's right gap equals the HUD's left offset, so the layout mirrors across the
            // screen.
            grid.setRight(getWidth2() - infoPanel.getLeft());

            // Position the menus button level with the top of the HUD, to the centre of the HUD.
            pauseButton.setLeft(infoPanel.getLeft() + (infoPanel.getWidth() - pauseButton.getWidth()) * 0.5f);
            pauseButton.setTop(infoPanel.getTop() - margin);

            // Position the extra button below the HUD, to the centre of the HUD.
            extraButton.setLeft(infoPanel.getLeft() + (infoPanel.getWidth() - extraButton.getWidth()) * 0.5f);

            final float scaledHeight = infoPanel.getBottom() - extraButton.getHeight();
            // Centres the extra button vertically between the screen bottom and the bottom of the
            // HUD.
            extraButton.setBottom(scaledHeight * 0.5f);
        } else {
            infoPanel.setLeft(0);
            infoPanel.setTop(getScreenHeight());
            hud.setVisible(true);

            hud.setScaledWidth(getWidth2(), true);
            // The min with 0 keeps the hud bottom at or below the screen bottom; when space is
            // short it goes negative and the hud is partly off screen.
            hud.setBottom(Math.min(getScreenHeight() - infoPanel.getHeight() - grid.getHeight() - hud.getHeight() - toPixelSize(0.05f), 0));

            grid.setLeft(0);

            final float scaledHeight = infoPanel.getBottom() - hud.getTop() - grid.getHeight();
            // Centres the grid vertically in the gap between the top of the hud and the bottom of
            // the HUD panel.
            grid.setBottom(scaledHeight * 0.5f + hud.getTop());

            // Position the menus button in line with the top left of the screen
            pauseButton.setLeft(margin);
            pauseButton.setTop(getHeight2() - margin);
        }

        super.resize(theWidth, theHeight);
    }

    @Override
    public void show() {
        super.show();

        // Show the adverts.
        ScribbleGame.getInstance().getAdverts().showAd();
    }

    @Override
    public void pause() {
        super.pause();

        // If a timed game is paused, automatically open the pause dialog.
        final LandeDorGrid theGrid = getGrid();
        // Only a timed game that is still in play gets the automatic pause dialog, and not in
        // development builds.
        if (theGrid.getGameType() == LandeDorGrid.GameType.TIMED && !grid.isBusy() &&
                !PlatformUtils.isDevelopment()) {
            openPopup();
        }
    }

    /**
     * Extends the current game by the given amount.
     * */
    public void extendGame(final int theExtensionCount) {
        final Class<? extends LandeDorGameOverHandler> theGameHandler;
        final String theFeatureName;

        // Each supported game type maps to a game-over handler class and a feature name passed to
        // grid.addWord; any other type throws.
        switch(getGrid().getGameType()) {
            case RELAXED:
                theGameHandler = WordGameOverHandler.class;
                theFeatureName = "extend-game-relaxed";
                grid.addWord(theFeatureName);
                break;

            case TIMED:
                theGameHandler = TimerGameOverHandler.class;
                theFeatureName = "extend-game-timed";
                grid.addWord(theFeatureName);
                break;

            default:
                throw new RuntimeException("No game over type set");
        }

        final LandeDorGameOverHandler theGameOverHandler = (LandeDorGameOverHandler) grid.getGameOverHandler(theGameHandler);
        theGameOverHandler.extendGame(theExtensionCount);

        // Flushing lets the grid apply the extended limit before play resumes.
        getGrid().flushHandlers();

        // Move the display back to the game..
        setFadeTo(FadeTo.GAME);
    }

    @Override
    public void drawScene (final ShaderGroup theGroup, final float theDeltaTime) {
        super.drawScene(theGroup, theDeltaTime);
    }

    public final void setFadeTo(final FadeTo theFadeTo) {
        // Repeat calls are ignored, so updateState can request the same state on every frame.
        if (fadeState == theFadeTo) {
            return;
        }

        fadeState = theFadeTo;

        switch(fadeState) {
            case GAME:
                // These set the panel's starting point: GAME starts it at 0 and slides it up out
                // of view, while the end states start it at the top and slide it down to 0.
                bottomPanel.setBottom(0);
                break;

            case GAME_EXTENSION:
            case GAME_OVER:
                bottomPanel.setBottom(getHeight2());
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "game-screen";
    }
}

/*
 * Wraps up a finished level. Construction plays win or lose music, reports the result, records the
 * attempt on the user, refreshes the levels and scores, then builds retry, next-or-skip, continue,
 * rate and remove-ads buttons and submits word statistics. hasNextLevel must be settled before
 * setupActionButton runs, because it decides which action button appears. The rate and ads buttons
 * are created on the parent, so closed removes them before moving on to level select. Each update
 * re-checks their visibility and shows one interstitial once the opening animation stops.
 */
package app.dialog;

import app.game.ScribbleGame;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.button.TextButton;
import app.i18n.Localization;
import app.base.device.GameDeviceSpecific;
import app.device.Device;
import app.purchase.PurchaseManager;
import app.purchase.StoreList;
import app.ui.ShaderGroup;
import app.render.text.StyledWord;
import app.render.text.WordRenderer;
import app.net.http.GameOverReporter;
import app.screens.ControlledScreen;
import app.settings.SettingsStore;
import app.tweaks.DifficultyTweaks;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import app.landedor.screens.LevelSelectScreen;
import app.offers.SkipLevelOffer;
import app.balloon.styles.BalloonStyles;
import app.core.MathHelper;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Align;
import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.InventoryItem;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.UserLevel;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.gamebase.adverts.AdvertsManager;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.IconDialog;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

public class LevelEndDialog extends LevelDialog implements ControlOwner
{
    public final LandeDorGrid  grid;
    public       WordRenderer     bestWordPreview;
    public       StyledWord       bestWord;
    /**
     * True when the next level is counted, or on the last level once it is completed;
     * onActionCompleted also forces it to true.
     */
    public       boolean          hasNextLevel;
    public       boolean          interstitialShown;
    public final TextButton       rateButton;
    public final PressableControl adsButton;

    public LevelEndDialog(ControlledScreen parent, LandeDorGrid grid)
    {
        // The title depends on whether the missions were completed and is formatted with the level
        // id.
        super(parent, grid.getLevel(), grid.hasCompletedMissions()
                ? Localization.format("title-Game_Completed", grid.getLevel().getLevelId())
                : Localization.format("title-Game_Failed", grid.getLevel().getLevelId()));

        this.grid = grid;
        ScribbleGame.analyticsHub.trackEvent("Level", "Ended", "SinglePlayer", level.getLevelId());

        // Throws if the current user is not a LandeDorUser.
        User user = (LandeDorUser) ScribbleGame.userManager.getCurrentUser();
        if (grid.hasCompletedMissions())
        {
            ScribbleGame.musicManager.playTrackGroup("win");
        }
        else
        {
            ScribbleGame.musicManager.playTrackGroup("lose");
        }

        // Runs before levelAttempted, so its attempt count and first-completion flag come from the
        // progress stored before this attempt.
        logLevelResult(grid);

        // Stars are stored only for a completed level; a failed one records a rank of 0.
        user.levelAttempted(null, LandeDorLevel.levelKey(grid.getLevel().getLevelId()), grid.getScore(), grid.hasCompletedMissions() ? grid.getStarRank() : 0, grid.hasCompletedMissions());
        IxdeRaGame.getInstance().getLevels().refreshLevels();

        // Runs after levelAttempted, so loadScores picks up a new high score.
        refreshScores();

        // Retry button
        addRetryButton(IxdeRaAssets.getInstance().retryTexture);

        // Skip/Next Level button
        if (level.getNextLevel() == null && user.getLevelProgress(LandeDorLevel.levelKey(grid.getLevel().getLevelId())).isCompleted() ||
            level.getNextLevel() != null && level.getNextLevel().isCounted())
        {
            // For example, a last level counts only once it is completed; any other level needs
            // its next level to be counted.
            hasNextLevel = true;
        }

        // Must come after hasNextLevel is decided, which picks between Next and Skip Level.
        setupActionButton();

        // Continue button
        addContinueButton(IxdeRaAssets.getInstance().continueTexture);

        // loadBestWord also calls layoutControls, which sets starSize before the first paint.
        loadBestWord(grid.getBalloonLayer().getCreatedWordList());

        ScribbleGame.achievements.record(parent);

        rateButton = new TextButton(getParent(), BalloonStyles.seamStyle, IxdeRaAssets.getInstance().rateTexture, Localization.translate("button-Rate_rn_Game"), 0.18f);
        rateButton.alignY = 0.45f;
        rateButton.setFontScale(0.8f);
        rateButton.textAlign = Align.center;
        rateButton.setTilt(0.03f);
        rateButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                recordReviewLeft();
                return true;
            }
        });

        // Shown only for completed levels with an id of 10 or more, when this device profile has
        // not yet left a review.
        rateButton.setVisible(grid.hasCompletedMissions() && grid.getLevel().getLevelId() >= 10 && !ScribbleGame.userManager.getCurrentUser().isReviewLeft(Device.getCurrentProfile().getId()));

        adsButton = new PressableControl(getParent(), IxdeRaAssets.getInstance().adsTexture, 0.14f);
        // canShowAdButton reads rateButton, so the ads button is built after it and only shows
        // while the rate button is hidden.
        adsButton.setVisible(canShowAdButton());
        adsButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                purchaseRemoveAds();
                return true;
            }
        });

        submitWordRatings();
    }

    @Override
    public void closed()
    {
        super.closed();

        // Closing switches the music to the title group and moves to level select for the same
        // game type.
        ScribbleGame.musicManager.playTrackGroup("title");
        IxdeRaGame instance = (IxdeRaGame) parentScreen.game;
        LevelSelectScreen levelSelectScreen = new LevelSelectScreen(instance, grid.getGameType());
        parentScreen.startTransitionTo(levelSelectScreen);
        // These two buttons were created on the parent, so they are removed here explicitly.
        rateButton.remove();
        adsButton.remove();

    }

    public final void paintBestWord(ShaderGroup shaderGroup)
    {
        // Nothing is drawn when no word was created.
        if (bestWordPreview == null || bestWord == null)
            return;

        String heading = Localization.translate("title-BEST_WORD") + ":";

        // The heading sits at 34% of the height above the bottom in the right half, level with the
        // high score in the left half.
        float wordLeft = getScreenLeft() + getWidth() * 0.5f;
        float wordTop = getScreenBottom() + getHeight() * 0.34f;
        float wordWidth = getWidth() * 0.5f;
        fontRenderer.configure(BalloonStyles.baseStyle);
        GlyphLayout bounds = fontRenderer.layoutWithinWidth(heading, getWidth() * 0.5f - getMargin() * 2);
        fontRenderer.draw(shaderGroup, heading, wordLeft, wordTop, wordWidth, Align.center, false, true);

        wordTop -= bounds.height * 1.5f;
        bounds = fontRenderer.layoutWithinWidth(bestWord.getText(), getWidth() * 0.5f - getMargin());
        // Centres the word in the right half using its measured width; for example, a 400-wide
        // dialog and a 120-wide word start at left + 200 + 40.
        bestWordPreview.drawText(shaderGroup, bestWord, BalloonStyles.crownStyle, getScreenLeft() + getWidth() * 0.5f + (getWidth() * 0.5f - bounds.width) * 0.5f, wordTop);
    }

    @Override
    public void onActionPressed()
    {
        // Without a next level the same button offers a skip instead.
        if (hasNextLevel)
            openNextLevel();
        else
            offerSkipLevel();
    }

    @Override
    public boolean keyDown(int keycode)
    {
        // Android key codes for BACK and DPAD_LEFT
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_LEFT)
        {
            close();
            return true;
        }
        return false;
    }

    @Override
    public void onRetryPressed()
    {
        // The retry button opens the list of words created in this game.
        new WordListDialog(parentScreen, grid.getBalloonLayer().getCreatedWordList());
    }

    @Override
    public void onContinuePressed()
    {
        // Restarts the same level with the same game type.
        startLevel(level, grid.getGameType());
    }

    @Override
    public void paint(ShaderGroup shaderGroup, float parentAlpha)
    {
        super.paint(shaderGroup, parentAlpha);

        // Unlike GiveUpDialog, no star thresholds are painted here.
        paintStats(shaderGroup);
    }

    @Override
    public void paintText(ShaderGroup shaderGroup, float parentAlpha)
    {
        super.paintText(shaderGroup, parentAlpha);

        paintBestWord(shaderGroup);

        // Drawn in the left half at the same height as the best word; skipped when the text is
        // null or empty.
        if (!StringUtils.isEmpty(highScoreText))
        {
            paintLabeledValue(Localization.translate("title-HIGHEST_SCORE"), highScoreText, shaderGroup, getScreenBottom() + getHeight() * 0.34f, getScreenLeft(), getWidth() * 0.5f);
        }
    }

    public final void setupActionButton()
    {
        if (hasNextLevel)
        {
            addActionButton(Localization.translate("button-Next"));
        }
        else
        {
            addActionButton(Localization.translate("button-Skip_Level"));
            // The Skip Level button is widened by 30% over the default.
            actionButton.setWidth(actionButton.getWidth() * 1.3f);
        }
    }

    public final int getFailedFlag()
    {
        return grid.getFailedFlag();
    }

    @Override
    public void screenResized()
    {
        super.screenResized();
        if (rateButton != null)
        {
            // The rate and ads buttons share the bottom-left corner, inset by 10% of the margin;
            // only one of them is visible at a time.
            rateButton.setLeft(getMargin() * 0.1f);
            rateButton.setBottom(getMargin() * 0.1f);
            adsButton.setLeft(rateButton.getLeft());
            adsButton.setBottom(rateButton.getBottom());
        }
    }

    public void onActionCompleted()
    {
        // Swaps the Skip button for Next, lays it out through screenResized, then presses it,
        // which now opens the next level.
        actionButton.remove();
        hasNextLevel = true;
        setupActionButton();
        screenResized();
        onActionPressed();
    }

    public final void openNextLevel()
    {
        // With no next level, a message says that all levels are complete.
        if (grid.getLevel().getNextLevel() != null)
        {
            new NextLevelDialog(parentScreen, (LandeDorLevel) level.getNextLevel(), grid.getGameType());
        }
        else
        {
            IconDialog.show(
                    IxdeRaAssets.getInstance().messageIcon,
                    Localization.translate("title-Well_Done"),
                    Localization.translate("message-All_Levels_Complete"),
                    IconDialog.IconLayout.LEFT, 0.85f, true, null);
        }

    }

    @Override
    public boolean update(float delta)
    {
        // Visibility is ANDed with its previous value, so once an interstitial is current the rate
        // button stays hidden for the rest of this dialog.
        rateButton.setVisible(rateButton.isVisible() && ScribbleGame.getInstance().getAdverts().getCurrentAdvertType() != AdvertsManager.AdvertType.INTERSTITIAL);
        adsButton.setVisible(canShowAdButton());

        // The interstitial is shown once, after the opening animation ends.
        if (!this.controlVisuals.isAnimating() && !interstitialShown)
        {
            ScribbleGame.getInstance().getAdverts().showInterstitial();
            interstitialShown = true;
        }

        return super.update(delta);
    }

    public final void recordReviewLeft()
    {
        // Records the review against this device profile, which keeps rateButton hidden on later
        // dialogs, then opens the platform rating flow.
        ScribbleGame.userManager.getCurrentUser().addReviewsLeft(Device.getCurrentProfile().getId());
        GameDeviceSpecific.getInstance().rateApp();
    }

    public final void purchaseRemoveAds()
    {
        // Buys one unit of the remove_adverts product.
        PurchaseManager.getInstance().purchase(StoreList.getInstance().getProduct("remove_adverts"), 1);
    }

    public final boolean canShowAdButton()
    {
        return !rateButton.isVisible() && PurchaseManager.isAvailable() && ScribbleGame.getInstance().getAdverts().areAdvertsEnabled();
    }

    public final void offerSkipLevel()
    {
        // The skip offer requires parentScreen to be a GameScreen.
        new LevelSelectDialog(parentScreen, new SkipLevelOffer((GameScreen) parentScreen));
    }

    public final void submitWordRatings()
    {
        // Skipped entirely when allWordsValid is set.
        if (SettingsFlags.allWordsValid())
            return;

        ObjectMap<String, StyledWord> words = grid.getBalloonLayer().getCreatedWordList();
        User user = ScribbleGame.userManager.getCurrentUser();

        // Both running values start at 0 for a user who has no stored values.
        float rating = user.getInventoryItemFloat("word-time-rating", 0.0f);
        float length = user.getInventoryItemFloat("word-length-rating", 0.0f);
        int newWords = 0;

        for (ObjectMap.Entry<String, StyledWord> entry : words)
        {
            // Bold or shadowed words are left out of the averages, the count and the score
            // submissions.
            if (!entry.value.isBold() && !entry.value.isShadowed())
            {
                // Running averages that give each new word a weight of 1/1001
                rating = (rating * 1000.0f + MathHelper.min(30.0f, entry.value.getScale())) / 1001.0f;
                length = (length * 1000.0f + entry.value.getText().length()) / 1001.0f;
                ++newWords;

                ScribbleGame.userManager.getCurrentUser().addHighScore(user.getScreenName(),
                        SettingsStore.getInstance().getLanguage(),
                        user.getFacebookId(),
                        entry.value.getCode(),
                        entry.value.getMarkup()
                );
            }
        }

        // Written back once after the loop; words-created grows by the number of counted words,
        // which may be 0.
        user.setInventoryItem("word-time-rating", rating, InventoryItem.MergeType.RECENT);
        user.setInventoryItem("word-length-rating", length, InventoryItem.MergeType.RECENT);
        user.addInventoryItem("words-created", newWords);
    }

    public final void loadBestWord(ObjectMap<String, StyledWord> words)
    {
        // Lays out the controls so that starSize and the panel positions exist before painting.
        layoutControls();
        StyledWord best = null;
        for (ObjectMap.Entry<String, StyledWord> item : words)
        {
            // The highest code wins, and on a tie the word met first in map iteration order is
            // kept.
            if (best == null || item.value.getCode() > best.getCode())
            {
                best = item.value;
            }
        }

        if (best != null)
        {
            bestWord = best.copy();
            bestWordPreview = new WordRenderer(BalloonStyles.seamStyle.getColor());
        }
    }

    public final void logLevelResult(LandeDorGrid grid)
    {
        // Level ids of zero or below are not reported.
        if (grid.getLevel().getLevelId() <= 0)
            return;

        UserLevel levelData = ScribbleGame.userManager.getCurrentUser()
                .getLevelProgress(LandeDorLevel.levelKey(grid.getLevel().getLevelId()));

        // The first-completion flag is true only when the stored progress was not yet completed
        // and this game completed its missions.
        GameOverReporter.sendGameOver(GameId.GARDEN_PARTY, SettingsStore.getInstance().getLanguage(), DifficultyTweaks.getInstance().getTimestamp(),
                LandeDorLevel.levelKey(grid.getLevel().getLevelId()),
                grid.getScore(), grid.getStarRank(), levelData.getAttempts(), getFailedFlag(), !levelData.isCompleted() && grid.hasCompletedMissions(),
                grid.getElapsedSeconds(), grid.isMissionFailed(), grid.getWords());
    }

    @Override
    public void closeDialog()
    {
        super.closeDialog();
    }

}

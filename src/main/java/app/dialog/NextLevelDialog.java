package app.dialog;

import app.i18n.Localization;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;

/**
 * Shown before a level starts: its objectives, the three star scores and the best score so far.
 * Play starts the level in the chosen game type; the menu button just closes the dialog; the shop
 * button opens the shop.
 */
public class NextLevelDialog extends LevelDialog
{
    public final LandeDorGrid.GameType gameType;

    public NextLevelDialog(ControlledScreen parent, LandeDorLevel level, LandeDorGrid.GameType gameType)
    {
        super(parent, level, Localization.format("title-Level_{0}", level.getTitle()));
        this.gameType = gameType;
        addActionButton(Localization.translate("button-Play"));
        addShopButton();
    }

    @Override
    public void onActionPressed()
    {
        startLevel(level, gameType);
    }

    @Override
    public void paint(ShaderGroup shaderGroup, float parentAlpha)
    {
        super.paint(shaderGroup, parentAlpha);
        paintScores(shaderGroup);
    }

    @Override
    public void paintText(ShaderGroup shaderGroup, float parentAlpha)
    {
        super.paintText(shaderGroup, parentAlpha);
        paintLabeledValue(Localization.translate("title-HIGHEST_SCORE"), highScoreText, shaderGroup, getScoreBoxBottom(), getScreenLeft(), getWidth());
    }
}

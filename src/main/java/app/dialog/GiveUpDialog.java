/*
 * Lets the player abandon the level in progress, and shows the current score with its stars and
 * the three star thresholds. Pressing the action button opens a modal confirmation. Only a
 * confirmed answer calls giveUp on the game screen's grid and then closes this dialog.
 */
package app.dialog;

import app.ui.dialogs.DialogCallback;
import app.i18n.Localization;
import app.ui.ShaderGroup;
import app.screens.ControlledScreen;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

public class GiveUpDialog extends LevelDialog
{
    public GiveUpDialog(ControlledScreen parent, LandeDorLevel level, LandeDorGrid.GameType gameType)
    {
        super(parent, level, Localization.translate("title-Give_up"));
        addActionButton(Localization.translate("button-GiveUp"));
        addShopButton();
    }

    @Override
    public void onActionPressed()
    {
        ConfirmDialog dlg = new ConfirmDialog((ControlledScreen) screen,
                0.75f,
                Localization.translate("title-Give_up"),
                Localization.translate("message-Sure_Give_Up"));
        dlg.setModal(true);
        dlg.closeOnTouch = false;
        dlg.addClosedListener(new DialogCallback()
        {
            @Override
            public boolean onClosed(Dialog dialog)
            {
                // A cancelled confirmation leaves both the game and this dialog untouched. The
                // grid is told to give up before this dialog closes.
                if (dlg.isConfirmed())
                {
                    ((GameScreen) GiveUpDialog.this.screen).getGrid().giveUp();
                    GiveUpDialog.this.close();
                }
                return true;
            }
        });
    }

    @Override
    public void paint(ShaderGroup shaderGroup, float parentAlpha)
    {
        super.paint(shaderGroup, parentAlpha);
        // paintStats draws the current score and its stars below the objectives panel, and
        // paintScores then draws the three star thresholds under them.
        paintStats(shaderGroup);
        paintScores(shaderGroup);
    }

}

/*
 * Shows a dialog anchored to the game's info panel over the grid, dims the board and redraws only
 * the cells that have no cover. Closing the dialog removes this overlay, and removal tells the
 * listener whether the dialog was confirmed. The screen passed in must be a GameScreen and the
 * parent's parent a ControlledScreen, because both are cast.
 */
package app.game.overlay;

import app.dialog.AnchoredDialog;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import app.ui.dialogs.DialogCallback;
import app.ui.overlay.grid.GridHighlightOverlay;
import app.grid.timer.GridScreen;

import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.screens.GameScreen;

public class BalloonPopupControl extends GridHighlightOverlay {

    public final AnchoredDialog dialog;
    public DismissListener listener;

    /** Creates a new BalloonPopupControl. */
    public BalloonPopupControl(final ControlledScreen screen, final GridScreen parent, final GridLayer grid, final String
        title, final DismissListener listener) {
        super(screen, parent, grid);
        this.listener = listener;
        GameScreen gameScreen = (GameScreen) screen;
        setMode(1);
        dialog = new AnchoredDialog((ControlledScreen) parent.getParent(), null, title, gameScreen.getInfoPanel());
        dialog.addClosedListener(new DialogCallback() {
            @Override
            public boolean onClosed(final Dialog dialog) {
                // Every close of the dialog goes through remove, so the listener is told whenever
                // the dialog closes.
                BalloonPopupControl.this.remove();
                return true;
            }
        });

    }

    @Override
    public float getDimAlpha(final float delta) {
        // The dim follows the dialog's progress and reaches 0.75 when the progress is 1.
        return dialog.getProgressToPosition() * 0.75f;
    }

    @Override
    public void drawItems(final ShaderGroup spriteBatch) {
        // Rows are walked from the highest index down and columns from left to right; every
        // accepted item must be a Balloon, or the cast fails.
        for (int gy = gridLayer.getRowCount() - 1; gy >= 0; gy--) {
            for (int gx = 0; gx < gridLayer.getColumnCount(); gx++) {
                if (accepts(gridLayer.get(gx, gy))) {
                    gridLayer.get(gx, gy).paint(spriteBatch, 0);
                    Balloon balloon = (Balloon) gridLayer.get(gx, gy);

                    balloon.paintLetter(spriteBatch);
                    // Highlighted balloons also get a glow, drawn after their letter.
                    if (getHighlightedBalloons().contains(balloon)) {
                        balloon.paintGlow(spriteBatch);
                    }
                }
            }
        }
    }

    @Override
    public void drawForeground(final ShaderGroup spriteBatch) {
    }

    @Override
    public void remove() {
        super.remove();
        // Runs after the parent's removal; the listener must not be null, and its return value is
        // ignored.
        listener.onDismiss(this, dialog.isConfirmed());
    }

    @Override
    public boolean accepts(final GridItem item) {
        LandeDorGrid grid = (LandeDorGrid) getGrid();
        return !grid.getCoverLayer().hasCover(item.getColumnIndex(), item.getRowIndex());
    }

    public interface DismissListener {

        boolean onDismiss(BalloonPopupControl control, boolean dismiss);
    }
}

/*
 * A confirm dialog sized to 80% of a Hud's width and kept centred over it; on resize it recomputes
 * width, sizes and target position before the parent places the buttons.
 */
package app.dialog;

import app.screens.ControlledScreen;
import garden.goal.Hud;

import com.solvetor.gamebase.screens.BaseScreen;

public class AnchoredDialog extends ConfirmDialog {
    public Hud anchor;

    public AnchoredDialog(ControlledScreen screen, String title, String message, Hud anchor) {
        super(screen, BaseScreen.toRelative(anchor.getWidth() * 0.8f), title, message);

        this.anchor = anchor;
        setPositions(true);
    }

    // Centre the dialog over the anchor
    @Override
    public void setTargetPosition() {
        // The field is still null if this runs during the superclass constructor, before this
        // constructor assigns anchor.
        if (anchor == null)
            return;
        targetX = anchor.getLeft() + 0.5f*(anchor.getWidth() - getWidth());
        targetY = anchor.getBottom() + 0.5f * (anchor.getHeight() - getHeight());
    }

    @Override
    public void screenResized() {
        setWidth(anchor.getWidth()*0.8f);
        setSizes(false);
        resizeToFit();
        setTargetPosition();
        setArrivalAnimation(true);
        super.screenResized();
    }
}

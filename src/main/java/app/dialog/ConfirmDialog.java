/*
 * A two-button confirmation dialog on top of IconDialog. A static builder supplies the skin, icon,
 * fonts and text before the object exists, and the constructor then adds a tick control to confirm
 * and a cross control to cancel. Releasing either control sets the confirmed flag and then calls
 * the overridable onConfirm or onCancel hook, and both hooks close the dialog by default.
 * screenResized pins the two controls to the bottom corners after the parent layout.
 */
package app.dialog;

import app.screens.ControlledScreen;
import app.ui.button.PressableControl;
import app.ui.button.PressHandler;
import app.ui.dialogs.IconDialogBuilder;
import app.ui.dialogs.IconDialogBuilderBase;
import app.ixdera.IxdeRaAssets;
import app.balloon.styles.BalloonStyles;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.IconDialog;
import com.solvetor.gamebase.screens.BaseScreen;

public class ConfirmDialog extends IconDialog {
    public final PressableControl confirmButton;
    public final PressableControl cancelButton;
    public boolean confirmed = false;

    public ConfirmDialog(ControlledScreen screen, float width, String title, String message) {
        // The builder has to be static because it runs inside the super(...) call, where no
        // instance members are available yet.
        super(createBuilder(screen, width, title, message));
        confirmButton = new PressableControl(this, IxdeRaAssets.getInstance().tick, 0.12f);
        confirmButton.addListener(new PressHandler() {
            @Override
            public boolean onRelease(BaseControl button) {
                // The flag is set before the hook runs, so an overriding onConfirm already sees
                // isConfirmed() return true.
                confirmed = true;
                onConfirm();
                return true;
            }
        });
        cancelButton = new PressableControl(this, IxdeRaAssets.getInstance().cross, 0.12f);
        cancelButton.addListener(new PressHandler() {
            @Override
            public boolean onRelease(BaseControl button) {
                confirmed = false;
                onCancel();
                // This close() still runs when a subclass overrides onCancel without closing.
                close();
                return true;
            }
        });
    }

    private static IconDialogBuilderBase createBuilder(ControlledScreen screen, float width, String title, String message) {
        IconDialogBuilder builder = new IconDialogBuilder();
        builder.withScreen(screen);
        builder.withWidth(width);
        builder.withSkin(IxdeRaAssets.getInstance().dialogPatch);
        builder.withTitle(title);
        builder.withMessage(message);
        builder.withIcon(IxdeRaAssets.getInstance().error);
        builder.withMessageFont(BalloonStyles.shadowStyle);
        builder.withTitleFont(BalloonStyles.bodyStyle);
        builder.withBackButton(true);
        return builder;
    }

    @Override
    public float getAdditionalHeight() {
        return BaseScreen.toPixelSize(0.2f);
    }

    @Override
    public boolean keyDown(int key) {
        // Returning false leaves every key event unhandled by this dialog.
        return false;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void onCancel() {
        close();
    }

    public void onConfirm() {
        close();        
    }

    @Override
    public float getMessageOffsetY() {
        return BaseScreen.toPixelSize(0.0f);
    }

    @Override
    public void screenResized() {
        // The parent layout runs first so that getWidth and getMargin reflect the new size; then
        // cancel is inset from the bottom-left corner and confirm from the bottom-right corner.
        super.screenResized();
        confirmButton.setBaseSize(0.12f);
        cancelButton.setBaseSize(0.12f);
        cancelButton.setLeft(getMargin());
        cancelButton.setBottom(getMargin());
        confirmButton.setRight(getWidth() - getMargin());
        confirmButton.setBottom(getMargin());
    }
}

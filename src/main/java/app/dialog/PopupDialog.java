package app.dialog;

import app.screens.ControlledScreen;
import app.ui.dialogs.SimpleDialogBuilder;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import com.solvetor.gamebase.controls.dialogs.Dialog;

/**
 * A dialog drawn with a nine-patch skin, sized relative to the screen's short side. Subclasses
 * add the contents.
 */
public abstract class PopupDialog extends Dialog
{
    public PopupDialog(ControlledScreen parent, NinePatchSet skin, float widthRatio, float heightRatio)
    {
        super(new SimpleDialogBuilder()
                .withScreen(parent)
                .withSkin(skin)
                .withWidth(widthRatio)
                .withHeight(heightRatio));
    }
}

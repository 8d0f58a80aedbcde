/*
 * Concrete icon-dialog builder; build passes its collected settings to IconDialog's constructor.
 */
package app.ui.dialogs;

import com.solvetor.gamebase.controls.dialogs.IconDialog;

public final class IconDialogBuilder extends IconDialogBuilderBase<IconDialogBuilder>
{
    public IconDialog build()
    {
        return new IconDialog(this);
    }
}

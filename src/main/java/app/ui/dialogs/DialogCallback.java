/*
 * Callback invoked with a dialog when it closes, returning a flag.
 */
package app.ui.dialogs;

import com.solvetor.gamebase.controls.dialogs.Dialog;

public interface DialogCallback
{
    boolean onClosed(Dialog dialog);
}

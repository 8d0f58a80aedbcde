/*
 * PressableControl calls these on press and on release. The defaults do nothing and return false.
 */
package app.ui.button;

import com.solvetor.gamebase.controls.base.BaseControl;

public abstract class PressHandler {
    public boolean onPress(BaseControl sender) {
        return false;
    }

    public boolean onRelease(BaseControl sender) {
        return false;
    }
}

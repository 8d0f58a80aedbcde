/*
 * A single static hook, told when any PressableControl is pressed or released.
 */
package app.ui.button;

public interface PressListener {

    void onPressed();

    void onReleased();
}

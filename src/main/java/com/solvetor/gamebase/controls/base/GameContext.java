package com.solvetor.gamebase.controls.base;

/**
 * Something that holds controls: a screen, a dialog or a panel. Its children are placed relative
 * to its screen left and bottom and live in its container.
 */
public interface GameContext {

    ControlContainer getContainer();

    float getScreenLeft();

    float getScreenBottom();

    /**
     * @return false to stop the container from updating the children
     */
    boolean allowUpdates();

    GameContext getParent();
}

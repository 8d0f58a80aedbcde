package com.solvetor.gamebase.controls.base;

/**
 * A screen or panel whose content is drawn shifted by a scroll offset.
 */
public interface Scrollable {

    boolean isFixedLayout();

    float getScrollX();

    float getScrollY();
}

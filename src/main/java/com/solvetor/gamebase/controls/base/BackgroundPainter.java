package com.solvetor.gamebase.controls.base;

import app.ui.ShaderGroup;

/**
 * Paints into the cached background of a screen. preparePaintBackground runs before the
 * background buffer is bound, paintBackground while it is.
 */
public interface BackgroundPainter {

    void preparePaintBackground();

    void paintBackground(ShaderGroup batch);
}

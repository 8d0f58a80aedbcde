package com.solvetor.gamebase.controls.base;

import app.ui.ShaderGroup;

/**
 * A control that draws text. The container calls paintText after the image pass, so the text of
 * all controls is drawn together.
 */
public interface ControlOwner {

    void paintText(ShaderGroup batch, float delta);
}

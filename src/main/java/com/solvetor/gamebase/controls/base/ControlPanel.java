package com.solvetor.gamebase.controls.base;

import app.ui.ShaderGroup;

import com.solvetor.gamebase.screens.BaseScreen;

/**
 * A control that draws its skin over its whole rectangle, or nothing when it has none.
 */
public class ControlPanel extends BaseControl {

    public NinePatchSet skin;

    public ControlPanel(GameContext parent) {
        super(parent);
    }

    /**
     * @param widthRatio width relative to the screen's short side
     * @param heightRatio height relative to the screen's short side
     * @param skin may be null
     */
    public ControlPanel(GameContext parent, float widthRatio, float heightRatio, NinePatchSet skin) {
        super(parent);
        this.skin = skin;
        setWidth(BaseScreen.toPixelSize(widthRatio));
        setHeight(BaseScreen.toPixelSize(heightRatio));
    }

    @Override
    public void paint(ShaderGroup batch, float delta) {
        if (skin != null) {
            skin.draw(batch, getScreenLeft(), getScreenBottom(), getWidth(), getHeight());
        }
    }
}

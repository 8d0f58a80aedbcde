/*
 * Decorative lolly cover that only paints the stick and lolly while ACTIVE. It overrides neither
 * balloon callback, so the empty LollyCover versions leave it in place when balloons grow or
 * explode in its cell.
 */
package com.solvetor.landedor.grid.covers;

import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;

import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;

public class Lolly4Cover extends LollyCover {
    public Lolly4Cover(GridLayer grid) {
        super(grid);
    }

    public Lolly4Cover() {
    }

    @Override
    public void paint(ShaderGroup shaders, float deltaTime) {
        if (getState() != ItemState.ACTIVE) return;
        paintStick(shaders);
        shaders.draw(IxdeRaAssets.getInstance().lolly4Texture, getLeft() + getWidth() * LOLLY_OFFSET_MULTIPLIER, getBottom() + getHeight() * LOLLY_OFFSET_MULTIPLIER, getWidth() * LOLLY_SIZE_MULTIPLIER, getHeight() * LOLLY_SIZE_MULTIPLIER);
    }
}

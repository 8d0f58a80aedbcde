/*
 * Draws a single-layer lolly cover on a stick and removes it the first time a balloon grows in its
 * cell. On removal the break sound plays, the state goes INACTIVE so paint stops drawing it, and a
 * two-piece break effect is queued on the grid's effects.
 */
package com.solvetor.landedor.grid.covers;

import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;

import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.grid.LandeDorGrid;

public class Lolly1Cover extends LollyCover {
    public Lolly1Cover(GridLayer grid) {
        super(grid);
    }

    public Lolly1Cover() {
    }

    @Override
    public void paint(ShaderGroup shaders, float deltaTime) {
        if (getState() != ItemState.ACTIVE) return;
        paintStick(shaders);
        shaders.draw(IxdeRaAssets.getInstance().lolly1Texture, getLeft() + getWidth() * LOLLY_OFFSET_MULTIPLIER, getBottom() + getHeight() * LOLLY_OFFSET_MULTIPLIER, getWidth() * LOLLY_SIZE_MULTIPLIER, getHeight() * LOLLY_SIZE_MULTIPLIER);
    }

    /**
     * Growth alone is enough to break this cover, and balloonExploding stays the inherited no-op.
     */
    @Override
    public void balloonGrowing() {
        playBreakSound();
        setState(ItemState.INACTIVE);
        ((LandeDorGrid) grid).getEffects().addBreakEffect(this, IxdeRaAssets.getInstance().lolly1BreakPiece1, IxdeRaAssets.getInstance().lolly1BreakPiece2);
    }
}

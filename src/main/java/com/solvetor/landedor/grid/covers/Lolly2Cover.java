/*
 * Lolly cover that takes two balloon events to clear. A growing balloon cracks it, and an
 * exploding balloon breaks it with the break sound, INACTIVE state and a break effect.
 */
package com.solvetor.landedor.grid.covers;

import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;

import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.grid.LandeDorGrid;

public class Lolly2Cover extends LollyCover {

    /**
     * Set by balloonGrowing and never cleared; while it is true, paint draws the crack overlay
     * over the lolly.
     */
    public boolean cracked = false;

    public Lolly2Cover(GridLayer grid) {
        super(grid);
    }

    public Lolly2Cover() {
    }

    @Override
    public void paint(ShaderGroup shaders, float deltaTime) {
        if (getState() != ItemState.ACTIVE) return;
        paintStick(shaders);
        shaders.draw(IxdeRaAssets.getInstance().lolly2Texture, getLeft() + getWidth() * LOLLY_OFFSET_MULTIPLIER, getBottom() + getHeight() * LOLLY_OFFSET_MULTIPLIER, getWidth() * LOLLY_SIZE_MULTIPLIER, getHeight() * LOLLY_SIZE_MULTIPLIER);
        if (cracked) {
            paintCrack(shaders, IxdeRaAssets.getInstance().crackTexture);
        }
    }

    /**
     * Repeated growth plays the sound again but changes nothing else once the cover is cracked.
     */
    @Override
    public void balloonGrowing() {
        cracked = true;
        playBreakSound();
    }

    @Override
    public void balloonExploding() {
        playBreakSound();
        setState(ItemState.INACTIVE);
        ((LandeDorGrid) grid).getEffects().addBreakEffect(this, IxdeRaAssets.getInstance().lolly2BreakPiece1, IxdeRaAssets.getInstance().lolly2BreakPiece2);
    }
}

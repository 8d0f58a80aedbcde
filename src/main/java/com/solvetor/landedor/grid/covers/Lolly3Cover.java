/*
 * Lolly cover that needs two balloon explosions to clear, and the hits counter picks the drawing.
 * While hits is 2 it draws the whole lolly, cracked after a balloon grows, and while hits is 1 it
 * draws two separate pieces. When hits reaches 0 the cover goes INACTIVE and hands those pieces to
 * the break effect.
 */
package com.solvetor.landedor.grid.covers;

import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;

import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.grid.LandeDorGrid;

public class Lolly3Cover extends LollyCover {

    public int hits = 2;
    public boolean cracked = false;

    public Lolly3Cover(GridLayer grid) {
        super(grid);
    }

    public Lolly3Cover() {
    }

    @Override
    public void paint(ShaderGroup shaders, float deltaTime) {
        if (getState() != ItemState.ACTIVE) return;
        paintStick(shaders);
        if (hits == 2) {
            shaders.draw(IxdeRaAssets.getInstance().lolly3Texture, getLeft() + getWidth() * LOLLY_OFFSET_MULTIPLIER, getBottom() + getHeight() * LOLLY_OFFSET_MULTIPLIER, getWidth() * LOLLY_SIZE_MULTIPLIER, getHeight() * LOLLY_SIZE_MULTIPLIER);
            // The crack is drawn only in the whole state, so after the first explosion it is no
            // longer shown even though cracked stays true.
            if (cracked) {
                paintCrack(shaders, IxdeRaAssets.getInstance().crackTexture);
            }
        } else if (hits == 1) {

            // Lowers the first piece: its offset is 0.09 * 0.6 = 0.054 of the cell height instead
            // of 0.09.
            float progress = 0.6f;
            shaders.draw(IxdeRaAssets.getInstance().lolly3BreakPiece1, getLeft() + getWidth() * LOLLY_OFFSET_MULTIPLIER, getBottom() + getHeight() * LOLLY_OFFSET_MULTIPLIER * progress, IxdeRaAssets.getInstance().lolly3BreakPiece1.getRegionWidth() * 0.9f, IxdeRaAssets.getInstance().lolly3BreakPiece1.getRegionHeight() * 0.1f, getWidth() * LOLLY_SIZE_MULTIPLIER, getHeight() * LOLLY_SIZE_MULTIPLIER, 1, 1, -10);
            shaders.draw(IxdeRaAssets.getInstance().lolly3BreakPiece2, getLeft() + getWidth() * LOLLY_OFFSET_MULTIPLIER, getBottom() + getHeight() * LOLLY_OFFSET_MULTIPLIER, getWidth() * LOLLY_SIZE_MULTIPLIER, getHeight() * LOLLY_SIZE_MULTIPLIER);
        }
    }

    @Override
    public void balloonGrowing() {
        playBreakSound();
        cracked = true;
    }

    @Override
    public void balloonExploding() {
        // The first explosion plays no sound; only the one that brings hits to 0 does.
        hits --;
        if (hits == 0) {
            playBreakSound();
            setState(ItemState.INACTIVE);
            ((LandeDorGrid) grid).getEffects().addBreakEffect(this, IxdeRaAssets.getInstance().lolly3BreakPiece1, IxdeRaAssets.getInstance().lolly3BreakPiece2);
        }
    }
}

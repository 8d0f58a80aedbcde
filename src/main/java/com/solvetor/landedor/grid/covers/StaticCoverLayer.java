/*
 * Grid layer of lolly covers that reacts to balloons in the same cells. The constructor registers
 * it with the grid as both an item-state listener and a balloon-growth listener. A balloon
 * entering EXPLODING or reporting growth is routed to the cover at that balloon's column and row,
 * and only ACTIVE covers receive the call. While dragging is enabled the covers are painted
 * dimmed.
 */
package com.solvetor.landedor.grid.covers;

import app.effects.particles.BalloonGrowthListener;
import app.grid.timer.ItemStateListener;
import app.ui.ShaderGroup;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.grid.BaseGridLayer;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;

public class StaticCoverLayer<T extends LollyCover> extends BaseGridLayer<LollyCover> implements ItemStateListener, BalloonGrowthListener {

    public StaticCoverLayer(LandeDorGrid grid) {
        super(grid);
        grid.addStateListener(this);
        grid.addBalloonGrowthListener(this);
    }

    @Override
    public void stateChanged(GridItem item, ItemState newState, ItemState oldState) {
        // Other items and other state changes are ignored.
        if (item instanceof Balloon && newState == ItemState.EXPLODING) {
            balloonExploded((Balloon) item);
        }
    }

    @Override
    public void paint(ShaderGroup shaders, float deltaTime) {

        if (grid.isDragEnabled()) {
            shaders.setColor(0.5f, 0.5f, 0.5f, 0.5f);
        }
        super.paint(shaders, deltaTime);
        // The colour is reset to white afterwards, not to whatever colour was set before.
        if (grid.isDragEnabled()) {
            shaders.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        }
    }

    private void balloonExploded(Balloon balloon) {
        T item = (T) get(balloon.getColumnIndex(), balloon.getRowIndex());
        if (item == null) return;
        if (item.getState() == ItemState.ACTIVE) {
            item.balloonExploding();
        }
    }

    @Override
    public void balloonGrowing(Balloon balloon) {
        T item = (T) get(balloon.getColumnIndex(), balloon.getRowIndex());
        if (item == null) return;
        if (item.getState() == ItemState.ACTIVE) {
            item.balloonGrowing();
        }
    }


    /** Return true if there is a static cover in the specified location */
    public boolean hasCover(int x, int y) {
        GridItem item = get(x, y);
        // Broken covers that remain in the layer as INACTIVE count as no cover.
        return item != null && item.getState() == ItemState.ACTIVE;
    }

}

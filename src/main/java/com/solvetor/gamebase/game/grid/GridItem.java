package com.solvetor.gamebase.game.grid;

import app.grid.timer.GridScreen;
import app.ui.ShaderGroup;
import game.updates.Updatable;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

/**
 * An item held in one cell of a grid layer. It knows its cell, its state and its delayed hits;
 * the cell rectangle comes from the grid.
 */
public abstract class GridItem {
    /** The grid panel of the layer; null for an item built without a layer */
    public GridScreen grid;
    public GridLayer layer;
    public ItemState state = ItemState.INACTIVE;
    public int columnIndex;
    public int rowIndex;
    public final Array<Updatable> updatables = new Array<Updatable>(true, 4, Updatable.class);
    /** Seconds left before each queued hit lands, parallel to hitStrengths */
    public final FloatArray hitTimes = new FloatArray();
    public final FloatArray hitStrengths = new FloatArray();

    public GridItem(GridLayer<? extends GridItem> layer) {
        this.layer = layer;
        this.grid = layer.grid;
    }

    public GridItem() {
    }

    public GridLayer getLayer() {
        return layer;
    }

    public ItemState getState() {
        return state;
    }

    /** Listeners hear of a change as (item, new state, previous state); setting the same state is no change. */
    public void setState(ItemState state) {
        if (this.state == state) {
            return;
        }
        ItemState previousState = this.state;
        this.state = state;
        if (grid != null) {
            grid.notifyStateChanged(this, state, previousState);
        }
    }

    /** Sets the cell indices only; subclasses set up the rest and call this. */
    public void setup(int columnIndex, int rowIndex) {
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
    }

    public void reset() {
        clear();
    }

    /** Drops the queued hits. The state is left as it is. */
    public void clear() {
        hitTimes.clear();
        hitStrengths.clear();
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /** Swaps this item with whatever holds the target cell, updating the indices of both. */
    public void moveTo(int columnIndex, int rowIndex) {
        GridItem other = layer.get(columnIndex, rowIndex);
        int fromColumn = this.columnIndex;
        int fromRow = this.rowIndex;
        layer.set(columnIndex, rowIndex, this);
        layer.set(fromColumn, fromRow, other);
    }

    public float getLeft() {
        return grid.getWorldX(columnIndex);
    }

    public float getBottom() {
        return grid.getRowY(rowIndex);
    }

    public float getWidth() {
        return grid.getCellWidth();
    }

    public float getHeight() {
        return grid.getCellHeight();
    }

    public void registerUpdatable(Updatable updatable) {
        updatables.add(updatable);
    }

    /** Runs the registered updatables and counts down the queued hits. */
    public boolean update(float delta) {
        boolean updated = false;
        for (int i = 0; i < updatables.size; i++) {
            updated |= updatables.items[i].update(delta);
        }
        for (int i = 0; i < hitTimes.size; i++) {
            hitTimes.items[i] -= delta;
        }
        return updated || hitTimes.size > 0;
    }

    /** Second pass, run by a layer after every item has had its update. */
    public boolean delayedUpdate(float delta) {
        return false;
    }

    /** Queues a hit of the given strength that lands after the delay. */
    public void addHitTime(float delaySeconds, float strength) {
        hitTimes.add(delaySeconds);
        hitStrengths.add(strength);
    }

    /** Removes one hit whose delay has run out and returns its strength, or -1 when none has. */
    public float getNextHitValue() {
        for (int i = 0; i < hitTimes.size; i++) {
            if (hitTimes.items[i] <= 0) {
                hitTimes.removeIndex(i);
                return hitStrengths.removeIndex(i);
            }
        }
        return -1;
    }

    public boolean hasQueuedHit() {
        return hitTimes.size > 0;
    }

    public void paint(ShaderGroup graphics, float delta) {
    }
}

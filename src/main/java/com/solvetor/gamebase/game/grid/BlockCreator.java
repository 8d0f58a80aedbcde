package com.solvetor.gamebase.game.grid;

import app.grid.timer.ItemVisitor;
import app.reflect.ReflectedArgs;

import com.badlogic.gdx.utils.Array;

/**
 * Makes the new items of a layer. Built by reflection with the layer and the item class; every
 * item it makes is passed to its listeners.
 */
public abstract class BlockCreator {
    public final GridLayer layer;
    public final Class<? extends GridItem> itemClass;
    public final Array<ItemVisitor> listeners = new Array<ItemVisitor>(true, 4, ItemVisitor.class);

    public BlockCreator(GridLayer layer, Class<? extends GridItem> itemClass) {
        this.layer = layer;
        this.itemClass = itemClass;
    }

    public void addListener(ItemVisitor listener) {
        listeners.add(listener);
    }

    /** Puts a new item in the cell, replacing the one there, and tells the listeners. */
    protected GridItem createItem(int column, int row) {
        GridItem item;
        if (layer.usesPooledItems()) {
            item = layer.getItemPool().obtain(itemClass, layer, column, row);
        } else {
            item = ReflectedArgs.obtain(itemClass).addArg(GridLayer.class, layer).newInstance();
            item.setup(column, row);
            layer.set(column, row, item);
        }
        for (int i = 0; i < listeners.size; i++) {
            listeners.items[i].visit(item);
        }
        return item;
    }

    /** @return true when items were made */
    public abstract boolean update(float delta);
}

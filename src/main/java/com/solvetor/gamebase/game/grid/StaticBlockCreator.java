package com.solvetor.gamebase.game.grid;

/**
 * Refills empty and inactive cells in place, all at once, whenever the layer allows new items.
 * Disabled cells stay empty.
 */
public class StaticBlockCreator extends BlockCreator {

    public StaticBlockCreator(GridLayer layer, Class<? extends GridItem> itemClass) {
        super(layer, itemClass);
    }

    @Override
    public boolean update(float delta) {
        if (!layer.canCreateNewItem()) {
            return false;
        }
        boolean created = false;
        for (int row = 0; row < layer.getRowCount(); row++) {
            for (int column = 0; column < layer.getColumnCount(); column++) {
                if (layer.getState(column, row) == ItemState.INACTIVE) {
                    createItem(column, row);
                    created = true;
                }
            }
        }
        return created;
    }
}

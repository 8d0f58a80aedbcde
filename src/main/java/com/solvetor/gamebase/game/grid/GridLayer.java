package com.solvetor.gamebase.game.grid;

import app.grid.timer.GridScreen;
import app.grid.timer.ItemPool;
import app.grid.timer.Selectable;
import app.ui.ShaderGroup;
import game.assets.GameAssets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * One layer of items over the cells of a grid, stored row by row, with the ordered path of
 * selected items and an optional creator that fills empty cells.
 */
public class GridLayer<T extends GridItem> {
    public final GridScreen grid;
    /** columns x rows cells in row-major order; empty cells hold null */
    public final Array<T> gridItemArray;
    /** The selection path in the order the items were selected */
    public final Array<T> selectedBlocks = new Array<T>();
    public BlockCreator blockCreator;
    public ItemPool itemPool;

    public GridLayer(GridScreen grid) {
        this.grid = grid;
        gridItemArray = new Array<T>(true, grid.getColumnCount() * grid.getRowCount());
        gridItemArray.setSize(grid.getColumnCount() * grid.getRowCount());
    }

    public int getColumnCount() {
        return grid.getColumnCount();
    }

    public int getRowCount() {
        return grid.getRowCount();
    }

    /** @return the item in the cell, or null for an empty cell or one outside the grid */
    public T get(int column, int row) {
        if (column < 0 || row < 0 || column >= getColumnCount() || row >= getRowCount()) {
            return null;
        }
        return gridItemArray.get(row * getColumnCount() + column);
    }

    /** Puts the item in the cell and gives it the cell's indices; null empties the cell. */
    @SuppressWarnings("unchecked")
    public void set(int column, int row, GridItem item) {
        gridItemArray.set(row * getColumnCount() + column, (T) item);
        if (item != null) {
            item.columnIndex = column;
            item.rowIndex = row;
        }
    }

    /** Empties every cell and the selection. */
    public void clear() {
        for (int i = 0; i < gridItemArray.size; i++) {
            gridItemArray.set(i, null);
        }
        selectedBlocks.clear();
    }

    /** @return the state of the item in the cell, INACTIVE for an empty cell */
    public ItemState getState(int column, int row) {
        T item = get(column, row);
        return item == null ? ItemState.INACTIVE : item.getState();
    }

    public int getItemInStateCount(ItemState state) {
        int count = 0;
        for (int i = 0; i < gridItemArray.size; i++) {
            T item = gridItemArray.get(i);
            if (item != null && item.getState() == state) {
                count++;
            }
        }
        return count;
    }

    public boolean hasSpaceToDropLetter() {
        for (int i = 0; i < gridItemArray.size; i++) {
            T item = gridItemArray.get(i);
            if (item == null || item.getState() == ItemState.INACTIVE) {
                return true;
            }
        }
        return false;
    }

    public void initialise() {
    }

    public void screenResized() {
    }

    public boolean update(float delta) {
        boolean changed = false;
        for (int i = 0; i < gridItemArray.size; i++) {
            T item = gridItemArray.get(i);
            if (item != null) {
                changed |= item.update(delta) | updatedItem(item);
            }
        }
        if (blockCreator != null) {
            changed |= blockCreator.update(delta);
        }
        return changed;
    }

    /** Called for each item after its update. */
    public boolean updatedItem(T item) {
        return false;
    }

    public void paint(ShaderGroup graphics, float delta) {
        for (int i = 0; i < gridItemArray.size; i++) {
            T item = gridItemArray.get(i);
            if (item != null) {
                item.paint(graphics, delta);
            }
        }
        paintSelectedItems(graphics);
    }

    public boolean canCreateNewItem() {
        return true;
    }

    public boolean usesPooledItems() {
        return false;
    }

    public ItemPool getItemPool() {
        if (itemPool == null) {
            itemPool = new ItemPool();
        }
        return itemPool;
    }

    public void setBlockCreator(BlockCreator blockCreator) {
        this.blockCreator = blockCreator;
    }

    public BlockCreator getBlockCreator() {
        return blockCreator;
    }

    public Array<T> getSelectedBlocks() {
        return selectedBlocks;
    }

    @SuppressWarnings("unchecked")
    public boolean blockAlreadySelected(GridItem item) {
        return selectedBlocks.contains((T) item, true);
    }

    /** Adds the item to the end of the selection, unless it is empty, already selected or refuses selection. */
    @SuppressWarnings("unchecked")
    public void selectBlock(GridItem item) {
        if (item == null || blockAlreadySelected(item)) {
            return;
        }
        if (item instanceof Selectable && !((Selectable) item).canSelect()) {
            return;
        }
        selectedBlocks.add((T) item);
        if (item instanceof Selectable) {
            ((Selectable) item).selected();
        }
        selectionChanged();
    }

    @SuppressWarnings("unchecked")
    public void deselectBlock(GridItem item) {
        if (item == null || !selectedBlocks.removeValue((T) item, true)) {
            return;
        }
        if (item instanceof Selectable) {
            ((Selectable) item).deselected();
        }
        selectionChanged();
    }

    public void deselectAll() {
        if (selectedBlocks.size == 0) {
            return;
        }
        while (selectedBlocks.size > 0) {
            T item = selectedBlocks.pop();
            if (item instanceof Selectable) {
                ((Selectable) item).deselected();
            }
        }
        selectionChanged();
    }

    /** Deselects every item selected after the given one. */
    @SuppressWarnings("unchecked")
    public void clearSelectionAfterBlockHelper(GridItem item) {
        int index = selectedBlocks.indexOf((T) item, true);
        if (index < 0 || index == selectedBlocks.size - 1) {
            return;
        }
        while (selectedBlocks.size > index + 1) {
            T removed = selectedBlocks.pop();
            if (removed instanceof Selectable) {
                ((Selectable) removed).deselected();
            }
        }
        selectionChanged();
    }

    public void deselectBlockHelper(GridItem item) {
        deselectBlock(item);
    }

    /** Called whenever the selection path changes. */
    public void selectionChanged() {
    }

    /**
     * Starts a selection with the cell, or extends it when the cell touches the last selected
     * item (including diagonally). Going back onto a selected cell trims the path after it.
     */
    public void selectBlockIfAdjacentOrNew(int column, int row) {
        T item = get(column, row);
        if (item == null) {
            return;
        }
        if (selectedBlocks.size == 0) {
            selectBlock(item);
            return;
        }
        if (blockAlreadySelected(item)) {
            clearSelectionAfterBlockHelper(item);
            return;
        }
        T last = selectedBlocks.peek();
        if (Math.abs(last.getColumnIndex() - column) <= 1 && Math.abs(last.getRowIndex() - row) <= 1) {
            selectBlock(item);
        }
    }

    /** Draws the selection path, then a line from its last item to the touch point. */
    public void paintSelectedItems(ShaderGroup graphics) {
        if (selectedBlocks.size == 0) {
            return;
        }
        for (int i = 1; i < selectedBlocks.size; i++) {
            paintLineBetweenBlocks(graphics, selectedBlocks.get(i - 1), selectedBlocks.get(i));
        }
        paintLineToTouchPoint(graphics, selectedBlocks.peek());
    }

    public void paintLineBetweenBlocks(ShaderGroup graphics, GridItem block1, GridItem block2) {
        paintLine(graphics, block1.getLeft() + block1.getWidth() * 0.5f, block1.getBottom() + block1.getHeight() * 0.5f,
                block2.getLeft() + block2.getWidth() * 0.5f, block2.getBottom() + block2.getHeight() * 0.5f);
    }

    public void paintLineToTouchPoint(ShaderGroup graphics, GridItem lastSelectedBlock) {
        // Touch y counts from the top of the screen.
        paintLine(graphics, lastSelectedBlock.getLeft() + lastSelectedBlock.getWidth() * 0.5f,
                lastSelectedBlock.getBottom() + lastSelectedBlock.getHeight() * 0.5f,
                grid.getLastTouchX(), BaseScreen.getScreenHeight() - grid.getLastTouchY());
    }

    public final void paintLine(ShaderGroup graphics, float startX, float startY, float endX, float endY) {
        final float dx = endX - startX;
        final float dy = endY - startY;
        final float thickness = grid.getCellWidth() * 0.12f;
        final float length = (float) Math.sqrt(dx * dx + dy * dy);
        final float angle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
        final TextureRegion line = GameAssets.getInstance().lineTexture;

        // The rectangle is thickness wide and length tall, turned to lie along the line.
        graphics.draw(line, startX - thickness * 0.5f, startY, thickness * 0.5f, 0, thickness, length, 1f, 1f, angle - 90);
    }
}

package app.grid.timer;

import app.logging.ErrorReporter;
import app.reflect.ReflectedArgs;
import app.settings2.SettingsFlags;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;

import java.util.HashSet;

/**
 * Keeps one pool per item class and replaces the items in cells. With debugChecks on, it also
 * tracks each item as either obtained or pooled.
 */
public class ItemPool {
    public final boolean debugChecks;
    public final ObjectMap<Class<?>, Pool<? extends GridItem>> poolsByClass;
    public final HashSet<Object> obtainedItems;
    public final HashSet<Object> pooledItems;
    /** true while obtain() releases the item it replaces */
    public boolean releasing = false;

    public ItemPool() {
        debugChecks = !SettingsFlags.isRelease();
        poolsByClass = new ObjectMap<>();
        obtainedItems = debugChecks ? new HashSet<Object>() : null;
        pooledItems = debugChecks ? new HashSet<Object>() : null;
    }

    /** Remove the existing item from the layer and add a new one, returning it. */
    @SuppressWarnings("unchecked")
    public <T extends GridItem> T obtain(final Class<? extends T> itemClass,
                                         final GridLayer<? extends GridItem> layer, int column, int row) {
        int count = 0;
        if (debugChecks) {
            count = pooledItems.size();
        }

        Pool<? extends T> pool = (Pool<? extends T>) poolsByClass.get(itemClass);
        if (pool == null) {
            // The factory captures the layer passed on the first call for this class. Every item
            // this pool creates later is constructed with that layer.
            pool = new Pool<T>() {

                @SuppressWarnings("unchecked")
                @Override
                public T newObject() {
                    ReflectedArgs args = ReflectedArgs.obtain(itemClass);
                    args.addArg(GridLayer.class, layer);
                    return (T) args.newInstance();
                }

            };
            poolsByClass.put(itemClass, (Pool<? extends GridItem>) pool);
        }
        int free = pool.getFree();
        T item = pool.obtain();
        item.reset();
        item.setup(column, row);

        // Release the item currently in the cell and put the new one in its place
        GridItem previous = layer.get(column, row);
        if (debugChecks) {
            pooledItems.remove(item);
            // count was taken before the pool handed out an item, so a reused item must shrink
            // pooledItems by exactly one. An empty pool for this class skips the check, because a
            // fresh item was never pooled.
            if (free > 0 && count - pooledItems.size() != 1) {
                throw new RuntimeException("Item should have been taken from the pools");
            }
            obtainedItems.add(item);
            previous = layer.get(column, row);
            if (previous != null && previous.getState().isActive()) {
                throw new RuntimeException("Active items should not be replaced");
            }
        }
        // The flag lets release accept a previous item that was never obtained. Releasing first
        // matters: release clears the previous item's own cell, which would wipe the new item if
        // it were set first.
        releasing = true;
        release(previous);
        releasing = false;
        layer.set(column, row, item);
        return item;
    }

    public void release(GridItem item) {
        // No error for null
        if (item == null) {
            return;
        }
        // Keyed by the exact runtime class, so an item only returns to a pool registered under its
        // own class. Otherwise it is logged and stays in the layer.
        Pool pool = poolsByClass.get(item.getClass());
        if (pool == null) {
            ErrorReporter.logMessage("Class type not found in pool", true);
        } else {
            if (debugChecks) {
                if (!obtainedItems.contains(item) && !releasing) {
                    throw new RuntimeException("Releasing item that has not been obtained");
                }
                obtainedItems.remove(item);
                pooledItems.add(item);
            }
            item.getLayer().set(item.getColumnIndex(), item.getRowIndex(), null);
            pool.free(item);
        }
    }

    /** Used for debugging purposes to verify that the grid is filled with
     * the correct items. */
    public void verifyLayer(GridLayer<? extends GridItem> layer) {
        // Needs debugChecks, because obtainedItems and pooledItems are null without it. Every
        // obtained item must be in this one layer, so items obtained for other layers make the
        // final check fail.
        if (!debugChecks) {
            return;
        }
        HashSet<Object> expectedItems = new HashSet<Object>(obtainedItems);
        for (int y = 0; y < layer.getRowCount(); y++) {
            for (int x = 0; x < layer.getColumnCount(); x++) {
                GridItem gridItem = layer.get(x, y);
                if (gridItem != null) {
                    if (!obtainedItems.contains(gridItem)) {
                        throw new RuntimeException("An item in the grid has not been obtained");
                    }
                    if (!expectedItems.remove(gridItem)) {
                        throw new RuntimeException("An obtained item has already appeared in the grid");
                    }
                    if (pooledItems.contains(gridItem)) {
                        throw new RuntimeException("An released item is in the grid");
                    }
                }
            }
        }
        if (expectedItems.size() > 0) {
            throw new RuntimeException("Not all obtained items are in the grid");
        }
    }

}

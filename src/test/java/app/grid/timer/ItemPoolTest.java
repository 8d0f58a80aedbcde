/*
 * Checks ItemPool's obtain and verifyLayer on one layer with two GridItem subclasses. A pool is
 * built in debug or release mode by setting SettingsFlags.release only while its constructor runs,
 * so the pool takes the mode from that moment. A second Leaf obtained for a cell replaces the
 * first in the layer, and verifyLayer must then pass.
 */
package app.grid.timer;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import app.settings2.SettingsFlags;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;

import org.junit.Test;

/**
 * Items of two classes pooled for the cells of one layer, with the debug checks of a debug build
 * and without them, as a release build runs.
 */
public class ItemPoolTest {

    public static class Leaf extends GridItem {
        public Leaf(GridLayer<? extends GridItem> layer) {
            super(layer);
        }
    }

    public static class Stone extends GridItem {
        public Stone(GridLayer<? extends GridItem> layer) {
            super(layer);
        }
    }

    /**
     * The flag is restored in finally so other tests see the value they started with, even if the
     * constructor throws.
     */
    private static ItemPool pool(boolean release) {
        boolean before = SettingsFlags.release;
        SettingsFlags.release = release;
        try {
            return new ItemPool();
        } finally {
            SettingsFlags.release = before;
        }
    }

    @Test
    public void aFirstItemOfAClassIsMadeWhileAnotherClassHasPooledItems() {
        GridLayer<GridItem> layer = new GridLayer<GridItem>(new GridScreen(null, 2, 1, null, null));
        ItemPool pool = pool(false);

        Leaf first = pool.obtain(Leaf.class, layer, 0, 0);
        Leaf second = pool.obtain(Leaf.class, layer, 0, 0);
        Stone stone = pool.obtain(Stone.class, layer, 1, 0);

        assertNotSame(first, second);
        // The cell holds the latest item obtained for it, a new instance and not the first one.
        assertSame(second, layer.get(0, 0));
        assertSame(stone, layer.get(1, 0));
        pool.verifyLayer(layer);
    }

    @Test
    public void aReleaseBuildSkipsTheLayerCheck() {
        GridLayer<GridItem> layer = new GridLayer<GridItem>(new GridScreen(null, 2, 1, null, null));
        ItemPool pool = pool(true);

        pool.obtain(Leaf.class, layer, 0, 0);
        pool.verifyLayer(layer);
    }
}

package app.grid.timer;

import app.motion.Point;

/**
 * Turns a row-major cell index (column + row * columnCount) back into its column and row.
 */
public class BlockIndexer {
    public final int columnCount;
    /** Reused by every call, so read it before the next one. */
    public final Point point = new Point();

    public BlockIndexer(int columnCount) {
        this.columnCount = columnCount;
    }

    public Point toPoint(int index) {
        point.x = index % columnCount;
        point.y = index / columnCount;
        return point;
    }
}

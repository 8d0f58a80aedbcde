/*
 * Callback invoked with one grid item at a time.
 */
package app.grid.timer;

import com.solvetor.gamebase.game.grid.GridItem;

public interface ItemVisitor {
    void visit(GridItem gridItem);
}

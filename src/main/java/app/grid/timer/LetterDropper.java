/*
 * Chooses the column to drop the next letter into. It finds the columns holding the fewest
 * non-inactive cells, then sweeps back and forth from the current column until it reaches one of
 * them. The sweep position and direction persist between calls.
 */
package app.grid.timer;

import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;

public class LetterDropper {
    public int currentColumn = 0;
    public int direction = 0;
    public GridLayer grid;
    public boolean[] bestColumns;

    public LetterDropper(GridLayer grid) {
        this.grid = grid;
        bestColumns = new boolean[grid.getColumnCount()];
    }

    public final void clearBestColumns() {
        for (int i = 0; i < bestColumns.length; i++) {
            bestColumns[i] = false;
        }
    }

    /**
     * Counts every cell whose state is not INACTIVE, disabled ones included, and marks all columns
     * tied for the lowest count; for counts of 3, 1 and 1, columns 1 and 2 are marked. The
     * returned array is the shared field, which is cleared whenever a new minimum is found.
     */
    public final boolean[] findBestColumns() {
        int bestCount = Integer.MAX_VALUE;
        for (int column = 0; column < grid.getColumnCount(); column++) {
            int itemCount = 0;
            int disabledCount = 0;
            for (int row = 0; row < grid.getRowCount(); row++) {
                ItemState state = grid.getState(column, row);
                if (state == ItemState.DISABLED) {
                    disabledCount++;
                } else if (state != ItemState.INACTIVE){
                    itemCount++;
                }
            }
            itemCount += disabledCount;

            if (itemCount < Integer.MAX_VALUE) {

                if (itemCount < bestCount ) {
                    clearBestColumns();
                    bestColumns[column] = true;
                    bestCount = itemCount;
                } else if (itemCount == bestCount) {
                    bestColumns[column] = true;
                }
            }
        }
        return bestColumns;
    }

    public int dropColumn() {
        if (grid.hasSpaceToDropLetter()) {

            boolean[] bestColumns = findBestColumns();
            // Search along the column in the current direction until we find a matching one
            for (int steps = 0; steps < grid.getColumnCount() * 2; steps++) {
                if (bestColumns[currentColumn]) {
                    return currentColumn;
                }
                advanceColumn();
            }
        }
        return -1;
    }

    /**
     * Reverses direction at either edge. The direction starts at 0, so a first call at column 0
     * stays on that column and sets the direction to 1.
     */
    public final void advanceColumn() {
        currentColumn += direction;
        if (currentColumn == 0) {
            direction = 1;
        } else if (currentColumn == grid.getColumnCount() - 1) {
            direction = -1;
        }

    }
}

/*
 * Chooses which column to drop into. computeCandidates marks the columns whose leading run of
 * INACTIVE cells from row 0 reaches deepest. pickColumn then walks scanIndex back and forth across
 * the columns and returns the first marked one, or -1 when the grid reports no space or nothing is
 * found.
 */
package app.grid.timer;

import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;

public class ColumnPicker {

   public int scanIndex = 0;
   public int scanStep = 0;

   public boolean[] candidateColumns;

   public GridLayer grid;

   public ColumnPicker(GridLayer grid) {
      this.grid = grid;
      candidateColumns = new boolean[grid.getColumnCount()];
   }

   public final void resetCandidates() {
      for (int i = 0; i < candidateColumns.length; i++) {
         candidateColumns[i] = false;
      }
   }

   public int pickColumn() {

      if (!grid.hasSpaceToDropLetter())
         return -1;

      boolean[] candidates = computeCandidates();

      // scanIndex is not advanced after a hit, so the same column is returned again while it stays
      // a candidate. The 2 × columns bound lets the sweep bounce off an edge and return.
      for (int i = 0; i < grid.getColumnCount() * 2; i++) {
         if (candidates[scanIndex]) {
            return scanIndex;
         }
         advanceScan();
      }

      return -1;
   }

   public final boolean[] computeCandidates() {
      // A column whose row 0 is not INACTIVE is skipped. A new deeper run clears earlier marks,
      // and a run equal to the deepest adds a mark.
      int maxRidingRow = Integer.MIN_VALUE;

      for (int col = 0; col < grid.getColumnCount(); col++) {
         int ridingRow = Integer.MIN_VALUE;
         for (int row = 0; row < grid.getRowCount(); row++) {
            if (grid.getState(col, row) == ItemState.INACTIVE)
               ridingRow = row;
            else
               break;
         }
         if (ridingRow > Integer.MIN_VALUE) {
            if (ridingRow > maxRidingRow) {
               resetCandidates();
               candidateColumns[col] = true;
               maxRidingRow = ridingRow;
            } else if (ridingRow == maxRidingRow) {
               candidateColumns[col] = true;
            }
         }
      }

      return candidateColumns;
   }

   /**
    * scanStep starts at 0, so the first call leaves the index at 0 and sets the step to 1. With 4
    * columns the visits go 0,1,2,3,2,1,0.
    */
   public final void advanceScan() {
      scanIndex += scanStep;
      if (scanIndex == 0)
         scanStep = 1;
      else if (scanIndex == grid.getColumnCount() - 1)
         scanStep = -1;
   }
}

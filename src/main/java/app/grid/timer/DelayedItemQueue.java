/*
 * Counts down column values in parallel timer arrays. update moves each expired value into
 * completedColumns, and lastCompleted pops those values one at a time. The arrays are unordered,
 * but each removal uses the same index in both, so times and columns stay paired.
 */
package app.grid.timer;

import com.badlogic.gdx.utils.FloatArray;
import game.updates.Updatable;

public class DelayedItemQueue
   implements Updatable {

   public FloatArray remainingTimes = new FloatArray(false, 5);
   public FloatArray columnIndices = new FloatArray(false, 5);
   public FloatArray completedColumns = new FloatArray(false, 5);

   public void enqueueTimers(float time, float column) {
      remainingTimes.add(time);
      columnIndices.add(column);
   }

   // removes and returns the most recently completed value
   public float lastCompleted() {
      // Returns -1 when nothing has completed.
      if (completedColumns.size > 0)
         return completedColumns.removeIndex(completedColumns.size - 1);
      return -1f;
   }

   public boolean hasPending() {
      // Unlike update's result, this also counts completed values that have not yet been
      // collected.
      return remainingTimes.size > 0 || completedColumns.size > 0;
   }

   public int pendingCount() {
      return remainingTimes.size + completedColumns.size;
   }

   @Override
   public boolean update(float delta) {
      boolean stillActive = false;
      // removal swaps another entry into index i, so i only advances when nothing was removed
      for (int i = 0; i < remainingTimes.size; ) {
         remainingTimes.items[i] -= delta;
         if (remainingTimes.items[i] <= 0) {
            completedColumns.add(columnIndices.items[i]);
            remainingTimes.removeIndex(i);
            columnIndices.removeIndex(i);
         } else {
            i++;
         }
      }
      // Returns true only while timers are still counting. Completed but uncollected values do not
      // count here.
      if (remainingTimes.size > 0)
         stillActive = true;
      return stillActive;
   }

   public void clear() {
      remainingTimes.clear();
      columnIndices.clear();
      completedColumns.clear();
   }
}

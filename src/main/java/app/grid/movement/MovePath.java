/*
 * Adds a ring buffer of grid points to item motion. pushPoint writes at writeIndex and advance
 * consumes at readIndex, and the buffer is empty when the two indices are equal. Capacity is
 * max(rows, cols) + 1. Pushing that many points without consuming wraps writeIndex onto readIndex,
 * and the path then reads as empty.
 */
package app.grid.movement;

import app.core.MathHelper;
import app.motion.Point;

public class MovePath
   extends ItemMotion {

   public int[] pathX;
   public int[] pathY;
   public int readIndex = 0;
   public int writeIndex = 0;
   /**
    * The point is shared by every instance, so a point returned from currentPoint or nextPoint is
    * overwritten by the next such call.
    */
   public static Point scratchPoint = new Point();

   public MovePath(int rows, int cols) {
      int len = MathHelper.max(rows, cols) + 1;
      pathX = new int[len];
      pathY = new int[len];
   }

   public void pushPoint(int col, int row) {
      pathX[writeIndex] = col;
      pathY[writeIndex++] = row;
      if (writeIndex >= pathX.length)
         writeIndex = 0;
   }

   @Override
   public void reset() {
      super.reset();
      readIndex = 0;
      writeIndex = 0;
   }

   public Point currentPoint() {
      scratchPoint.x = pathX[readIndex];
      scratchPoint.y = pathY[readIndex];
      return scratchPoint;
   }

   public final int nextIndex() {
      return readIndex + 1 >= pathX.length ? 0 : readIndex + 1;
   }

   public Point nextPoint() {
      scratchPoint.x = pathX[nextIndex()];
      scratchPoint.y = pathY[nextIndex()];
      return scratchPoint;
   }

   public boolean hasPoints() {
      return readIndex != writeIndex;
   }

   /**
    * Handles a wrapped write index: with capacity 5, read 3 and write 1, the length is 1 + 5 - 3 =
    * 3.
    */
   public int pathLength() {
      return writeIndex < readIndex ? writeIndex + pathX.length - readIndex : writeIndex - readIndex;
   }

   public void advance() {
      readIndex++;
      if (readIndex >= pathX.length)
         readIndex = 0;
   }

   @Override
   public boolean isMoving() {
      return super.isMoving() || hasPoints();
   }
}

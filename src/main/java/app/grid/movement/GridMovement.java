/*
 * Moves grid items one step per update: down into an empty or INACTIVE cell, sideways-down when
 * the column above the target allows it, and then along a queued MovePath. The path movement
 * animates pixel offsets that are kept in the item's motion. update sweeps the grid bottom-up and
 * calls updateItem for each cell. updateItem chains tryMoveDown, tryMoveDiagonal and advancePath,
 * and reports whether anything moved.
 */
package app.grid.movement;

import app.motion.Point;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.screens.BaseScreen;
import game.updates.Updatable;

public class GridMovement
   implements Updatable {

   public float acceleration = 0.01f;
   public float friction = 0.999f;
   public final GridLayer grid;

   public GridMovement(GridLayer grid) {
      this.grid = grid;
   }

   /**
    * Requires getItemMovement to return a MovePath, because it is cast unchecked. Both fall
    * attempts run even when the first succeeds, and their results are or-ed together.
    */
   public final boolean updateItem(int col, int row, float delta) {
      boolean itemMoved = false;
      GridItem item = grid.get(col, row);
      if (item != null && item.getState().isActive() && item instanceof Movable) {
         Movable movable = (Movable) item;
         if (!movable.canMove())
            return false;
         itemMoved |= tryMoveDown(item);
         itemMoved |= tryMoveDiagonal(item);

         MovePath movement = (MovePath) movable.getItemMovement();

         if (!movement.hasPoints())
            return itemMoved;
         return advancePath(delta, item, movement);
      }
      return itemMoved;
   }

   /**
    * An item in the bottom row never falls, because the next row fails the bounds check.
    */
   public final boolean tryMoveDown(GridItem item) {
      boolean itemMoved = false;
      int nextRow = item.getRowIndex() + 1;
      if (nextRow < grid.getRowCount()) {
         GridItem nextItem = grid.get(item.getColumnIndex(), nextRow);
         if (nextItem == null || nextItem.getState() == ItemState.INACTIVE) {
            item.moveTo(item.getColumnIndex(), nextRow);
            itemMoved = true;
         }
      }
      return itemMoved;
   }

   @Override
   public boolean update(float delta) {
      boolean itemMoved = false;
      // The sweep goes from the bottom row upward, so an item that falls into a row below lands in
      // a row this pass has already visited and does not fall twice in one update.
      for (int row = grid.getRowCount() - 1; row >= 0; row--) {
         for (int col = 0; col < grid.getColumnCount(); col++) {
            itemMoved |= updateItem(col, row, delta);
         }
      }
      return itemMoved;
   }

   public final boolean tryMoveDiagonal(GridItem item) {
      int dir;
      int col = item.getColumnIndex();
      int row = item.getRowIndex();

      // dir is 1 only for column 0 on an even row. For example, column 0, row 4 tries column -1
      // (rejected by bounds) and then column 1, while column 3, row 2 tries column 4 and then
      // column 2.
      if ((col + (row % 2)) == 0)
         dir = 1;
      else
         dir = -1;

      if (tryMoveSideways(item, col - dir))
         return true;

      if (tryMoveSideways(item, col + dir))
         return true;

      return false;

   }

   /**
    * The target is the cell one row below in the given column, and it must be INACTIVE.
    */
   public final boolean tryMoveSideways(GridItem item, int col) {
      int row = item.getRowIndex() + 1;

      if (col < 0 || col >= grid.getColumnCount() || row >= grid.getRowCount())
         return false;

      if (grid.getState(col, row) == ItemState.INACTIVE) {
         // only slide sideways when a fixed item sits above the target cell before any active one
         boolean blocked = true;
         // Scans the target column upward from the item's row, and the first item that settles the
         // question decides. A DISABLED item, or one that is not Movable or cannot move, allows
         // the slide. An active movable item blocks it. If no item decides, blocked stays true.
         for (int r = item.getRowIndex(); r >= 0; r--) {
            GridItem i = grid.get(col, r);
            if (i != null) {
               if (i.getState() == ItemState.DISABLED) {
                  blocked = false;
                  break;
               } else if (!(i instanceof Movable) || !((Movable) i).canMove()) {
                  blocked = false;
                  break;
               } else if (i != null && i.getState().isActive()) {
                  blocked = true;
                  break;
               }
            }
         }
         if (!blocked) {
            item.moveTo(col, row);
            return true;
         }
      }
      return false;
   }

   public final boolean advancePath(float stepTime, GridItem item, MovePath movable) {
      boolean itemMoved = false;
      Point gridTarget = movable.currentPoint();

      // The targets are world-space offsets of the path point from the item's current cell, so
      // both reach 0 when the item sits on the point.
      float xTarget = grid.grid.getWorldX(gridTarget.x) - grid.grid.getWorldX(item.getColumnIndex());
      float yTarget = grid.grid.getWorldX(gridTarget.y) - grid.grid.getWorldX(item.getRowIndex());

      boolean yDone = movable.posY == yTarget;
      boolean xDone = movable.posX == xTarget;

      if (Math.abs(xTarget - movable.posX) < 1f) {
         movable.posX = xTarget;
      }

      // move down
      if (movable.posY < yTarget) {
         float yOffset = movable.velY;
         itemMoved = true;
         // velY only decreases here, and posY -= velY turns that into growing downward travel.
         // With acceleration 0.01, stepTime 1 and a short side of 100, velY goes from 0 to -0.999
         // and posY rises by 0.999.
         yOffset -= acceleration * stepTime * BaseScreen.getShortSide();
         movable.velY = yOffset * friction;
         movable.posY -= movable.velY;

         yDone = true;
         if (movable.posY >= yTarget) {
            if (movable.pathLength() == 1) {
               movable.posY = 0;
               movable.velY = 0;
            }
         } else {
            yDone = false;
         }

      } else {
         yDone = true;
      }

      // move towards a target at a greater x
      if (movable.posX < xTarget) {
         float lTargetDelta = movable.velX;
         itemMoved = true;
         lTargetDelta -= acceleration * stepTime * BaseScreen.getShortSide();
         movable.velX = lTargetDelta * friction;
         movable.posX -= movable.velX;

         if (movable.posX >= xTarget) {
            resetMovement(movable);
            xDone = true;
         }

      }

      // move towards a target at a smaller x
      if (movable.posX > xTarget) {
         float lTargetDelta = movable.velX;
         itemMoved = true;
         lTargetDelta += stepTime * acceleration * BaseScreen.getShortSide();
         movable.velX = lTargetDelta * friction;
         movable.posX -= movable.velX;

         if (movable.posX <= xTarget) {
            resetMovement(movable);
            xDone = true;
         }
      }

      // Once both axes arrive, the path moves on. The vertical speed is carried into velX toward
      // the next point's x, unless that x is within 0.1 of the current target. When the path is
      // empty, all motion is cleared.
      if (xDone && yDone) {
         movable.advance();
         if (movable.hasPoints()) {
            Point nextPoint = movable.currentPoint();
            float nextXTarget = grid.grid.getWorldX(nextPoint.x) - grid.grid.getWorldX(item.getColumnIndex());
            if (Math.abs(xTarget - nextXTarget) < 0.1f) {
               movable.posX = nextXTarget;
               movable.velX = 0;
            } else if (nextXTarget < movable.posX) {
               movable.velX = -movable.velY;
            } else if (nextXTarget > movable.posX) {
               movable.velX = movable.velY;
            }
         } else {
            movable.posX = 0;
            movable.velX = 0;
            movable.posY = 0;
            movable.velY = 0;
         }
      }

      return itemMoved;
   }

   /**
    * Called when x reaches its target. The x of currentPoint is read before nextPoint runs, which
    * matters because both calls overwrite the same shared scratch point. velX is cleared when its
    * sign matches the sign of current x minus next x.
    */
   public final void resetMovement(MovePath movable) {
      if (movable.pathLength() == 1) {
         movable.posX = 0;
         movable.velX = 0;
      } else {
         int nextD = movable.currentPoint().x - movable.nextPoint().x;
         if (nextD == 0) {
            movable.posX = 0;
            movable.velX = 0;
         } else if (nextD > 0 && movable.velX > 0) {
            movable.velX = 0;
         } else if (nextD < 0 && movable.velX < 0) {
            movable.velX = 0;
         }
      }
   }

}

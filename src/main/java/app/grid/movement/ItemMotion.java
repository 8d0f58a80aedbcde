/*
 * Holds an item's offset from its cell and its velocity; a nonzero offset counts as moving.
 */
package app.grid.movement;

public class ItemMotion {

   public float posX;
   public float posY;
   public float velX;
   public float velY;

   public boolean isMoving() {
      return posY != 0 || posX != 0;
   }

   public void reset() {
      posX = posY = velX = velY = 0;
   }
}

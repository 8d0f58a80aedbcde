/*
 * Lets grid movement ask whether an item may move and fetch its motion state.
 */
package app.grid.movement;

public interface Movable {

   boolean canMove();

   ItemMotion getItemMovement();
}

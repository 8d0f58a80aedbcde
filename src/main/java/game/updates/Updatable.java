/*
 * Per-frame hook; GridScreen calls it with the frame delta and ignores the result.
 */
package game.updates;

public interface Updatable {

    public boolean update(float delta);
}

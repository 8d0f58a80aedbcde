/*
 * Layer callbacks from GridScreen for a selected cell and for raw touch-down and touch-up events.
 */
package app.grid.timer;

public interface GridTouchListener {

    public void selectBlock(int selectedColumn, int selectedRow);
    public void touchDown(int x, int y, int pointer, int button);
    public void touchUp(int x, int y, int pointer, int button);
}

/*
 * Notified through GridScreen.notifyStateChanged with an item's new and previous state.
 */
package app.grid.timer;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.ItemState;

public interface ItemStateListener {
    void stateChanged(GridItem gridItem, ItemState state, ItemState previousState);
}

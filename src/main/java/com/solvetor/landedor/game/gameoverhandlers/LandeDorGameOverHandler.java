/*
 * Base for this game's game-over rules. It narrows getGrid to LandeDorGrid and maps each game type
 * to the handler class that decides when play ends. It also declares bonus-pop and game-extension
 * hooks that each concrete handler implements on its own measure, either time or words.
 */
package com.solvetor.landedor.game.gameoverhandlers;

import app.grid.timer.GridScreen;

import com.solvetor.gamebase.game.gameoverhandlers.GameOverHandler;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;

abstract public class LandeDorGameOverHandler extends GameOverHandler {
    public LandeDorGameOverHandler(GridScreen gridScreen) {
        super(gridScreen);
    }

    @Override public LandeDorGrid getGrid() {
        // Throws ClassCastException if the screen's grid is not a LandeDorGrid.
        return (LandeDorGrid)super.getGrid();
    }

    /**
     * Returns a one-element array: TIMED gives the countdown handler, RELAXED gives the
     * word-allowance handler, and any other type throws.
     */
    public static Class<? extends GameOverHandler>[] getGameOverHandlers(LandeDorLevel level, LandeDorGrid.GameType gameType) {
        Class[] handlers = new Class[1];
        switch (gameType) {
            case TIMED:
                handlers[0] = TimerGameOverHandler.class;
                break;

            case RELAXED:
                handlers[0] = WordGameOverHandler.class;
                break;

            default:
                throw new RuntimeException("Game type not set");
        }
        return handlers;
    }

    abstract public float getBonusPops();
    abstract public void decrementBonusPops();
    abstract public void extendGame(int seconds);
}

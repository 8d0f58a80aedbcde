package com.solvetor.gamebase.game.gameoverhandlers;

import com.solvetor.gamebase.game.missionhandlers.MissionRules;
import game.updates.Updatable;
import app.grid.timer.GridScreen;

import com.solvetor.utils.reflection.ReflectedConstruction;

/**
 * Decides when a game on a GridScreen is over, for example when the time or the word budget runs
 * out. Built by reflection with the grid as the only argument.
 */
public abstract class GameOverHandler implements Updatable, MissionRules, ReflectedConstruction {
    public GridScreen grid;

    public GameOverHandler(GridScreen grid) {
        this.grid = grid;
    }

    public GridScreen getGrid() {
        return grid;
    }

    public abstract void setUp();
    public abstract boolean isGameOver();

    public void moveStarted() {

    }

    public void moveCompleted() {

    }

    @Override
    public boolean update(float timeDelta) {
        return false;
    }
}

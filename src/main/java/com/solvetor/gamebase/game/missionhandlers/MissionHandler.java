/*
 * Base for a mission's rules on a GridScreen. Subclasses supply setup, the completion test and
 * whether the game may end, while the move hooks and update do nothing by default.
 */
package com.solvetor.gamebase.game.missionhandlers;

import game.updates.Updatable;
import app.grid.timer.GridScreen;

import com.solvetor.utils.reflection.ReflectedConstruction;

public abstract class MissionHandler implements Updatable, MissionRules, ReflectedConstruction {
    public GridScreen grid;

    public MissionHandler(GridScreen grid) {
        this.grid = grid;
    }

    public GridScreen getGrid() {
        return grid;
    }

    /**
     * Leaves grid null until it is assigned.
     */
    public MissionHandler() {

    }

    public abstract boolean canEndGame();
    public abstract void setUp();
    public abstract boolean isMissionComplete();

    public void moveStarted() {

    }

    public void moveCompleted() {

    }

    @Override
    public boolean update(float timeDelta) {
        return false;
    }
}

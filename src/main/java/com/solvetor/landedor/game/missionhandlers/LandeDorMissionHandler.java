/*
 * Base class for mission handlers that start a one-time completion sequence once the HUD reports
 * its target reached, and then defer to the base update. update requires three things: the mission
 * is complete, the subclass's shouldRunCompletionSequence agrees, and the sequence has not
 * started. It then sets started to true and finished to false, deselects every balloon in the
 * grid's balloon layer and calls startCompletionSequence. Subclasses report the end of their
 * sequence through setCompletionSequenceFinished. The game screen is taken from the grid screen's
 * parent only when that parent is a GameScreen, and getHud depends on that.
 */
package com.solvetor.landedor.game.missionhandlers;

import app.grid.timer.GridScreen;
import garden.goal.Hud;

import com.solvetor.gamebase.game.missionhandlers.MissionHandler;
import com.solvetor.landedor.grid.BalloonGridLayer;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

public abstract class LandeDorMissionHandler extends MissionHandler {

	public boolean completionSequenceStarted = false;
	public boolean completionSequenceFinished = false;
	public GameScreen gameScreen;

	public LandeDorMissionHandler(GridScreen gridScreen) {

		super(gridScreen);

		// With any other parent, gameScreen stays null and getHud would throw a
		// NullPointerException.
		if (gridScreen.getParent() instanceof GameScreen) {
			this.gameScreen = (GameScreen) gridScreen.getParent();
		}

	}

	/**
	 * The level argument is not read, so every level gets the same single-entry array.
	 */
	static public Class<? extends MissionHandler>[] getMissionHandlers(LandeDorLevel level) {

		Class<? extends MissionHandler>[] missionHandlers;

		missionHandlers = new Class[1];
		missionHandlers[0] = ScoreMissionHandler.class;

		return missionHandlers;

	}

	public GameScreen getGameScreen() {
		return this.gameScreen;
	}

	public abstract boolean shouldRunCompletionSequence();
	public abstract void startCompletionSequence();

	public Hud getHud() {
		return gameScreen.getInfoPanel();
	}

	public boolean isCompletionSequenceFinished() {
		return completionSequenceFinished;
	}

	public boolean isCompletionSequenceStarted() {
		return completionSequenceStarted;
	}

	@Override
	public boolean isMissionComplete() {
		return getHud().isTargetReached();
	}

	public void setCompletionSequenceFinished(boolean completionSequenceFinished) {
		this.completionSequenceFinished = completionSequenceFinished;
	}

	@Override
	public boolean update(float delta) {

		// Nothing here resets the started flag, so each handler instance runs the sequence at most
		// once, even if update keeps being called while the mission stays complete.
		if (isMissionComplete() && shouldRunCompletionSequence() && !isCompletionSequenceStarted()) {

			// The mission is complete so run the completion sequence

			this.completionSequenceStarted = true;

			// Mark the sequence as not yet finished before we start it
			this.completionSequenceFinished = false;

			// Deselect anything they were still selecting when they achieved their mission
			LandeDorGrid grid;

			// Deselection comes before startCompletionSequence, so a half-built word cannot
			// survive into the sequence.
			grid = getGrid();

			BalloonGridLayer balloonLayer = grid.getBalloonLayer();

			balloonLayer.deselectAll();

			// Start running the actual sequence
			startCompletionSequence();

		}

		return super.update(delta);

	}
	
	// This is to subtype the grid type
	@Override
	public LandeDorGrid getGrid() {
		return (LandeDorGrid) super.getGrid();
	}

}

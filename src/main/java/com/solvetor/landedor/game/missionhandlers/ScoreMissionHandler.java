/*
 * Score mission that, once complete, hands the end of the game to a BalloonBonusControl built
 * around the game-over handler that matches the grid's game type. The inherited update calls
 * startCompletionSequence, which stores that control as the runner. This class's update then
 * drives the runner each frame and, when it reports the bonus finished, sets the completion
 * sequence to finished. That flag is what lets canEndGame return true again for a completed
 * mission.
 */
package com.solvetor.landedor.game.missionhandlers;

import app.grid.timer.GridScreen;
import app.game.bonus.BalloonBonusControl;

import com.solvetor.landedor.game.gameoverhandlers.LandeDorGameOverHandler;
import com.solvetor.landedor.game.gameoverhandlers.TimerGameOverHandler;
import com.solvetor.landedor.game.gameoverhandlers.WordGameOverHandler;
import com.solvetor.landedor.grid.BalloonGridLayer;
import com.solvetor.landedor.grid.LandeDorGrid;

public class ScoreMissionHandler extends LandeDorMissionHandler {

	// The balloon bonus that will perform the completion sequence
	public BalloonBonusControl endGameSequenceRunner;

	public ScoreMissionHandler(GridScreen gridScreen) {
		super(gridScreen);
	}

	@Override
	public boolean canEndGame() {

		// We can only end the game if we're not in the middle of running the completion sequence
		return !isMissionComplete() || isCompletionSequenceFinished();

	}

	public String getDisplayInfo() {
		return null;
	}

	@Override
	public String getDisplayTitle() {
		return null;
	}

	@Override
	public String getDisplayValue() {
		return null;
	}

	@Override
	public boolean shouldRunCompletionSequence() {

		LandeDorGrid	grid;
		
		grid = getGrid();
		
		BalloonGridLayer balloonLayer = grid.getBalloonLayer();
		
		return balloonLayer.canRunCompletionSequence();

	}

	@Override
	public void startCompletionSequence() {
		
		LandeDorGameOverHandler gameOverHandler;
	
		LandeDorGrid grid;
		
		grid = getGrid();
		
		
		// Only RELAXED and TIMED are handled, and any other game type throws, so a new type needs
		// its own case.
		switch (grid.getGameType()) {
		
		case RELAXED:
			gameOverHandler = (WordGameOverHandler) grid.getGameOverHandler(WordGameOverHandler.class);
			break;
			
		case TIMED:
			
			gameOverHandler = (TimerGameOverHandler) grid.getGameOverHandler(TimerGameOverHandler.class);
			
			break;
			
		default:
			throw new RuntimeException("Game type not set");
		
		}

		
		// If the grid has no handler of the requested class, no runner is created and the finished
		// flag is never set by this class.
		if (gameOverHandler != null) {
			this.endGameSequenceRunner = new BalloonBonusControl(getGameScreen(), gameOverHandler);
		}
		
	}

	@Override
	public void setUp() {
	}
	
	@Override
	public boolean update (float delta) {
		
		boolean handled = false;
		
		// The runner is updated before super.update, which may be the call that creates it, so a
		// new runner is first driven on the following frame.
		if (endGameSequenceRunner != null) {
			
			handled = endGameSequenceRunner.update(delta);
			
			if (endGameSequenceRunner.isBonusFinished()) {
				setCompletionSequenceFinished(true);
			}
			
		}
		
		// Both results are already computed here, and the expression yields the OR of the base
		// result and the runner's result.
		return super.update(delta) || handled ? true : false;
		
	}
	
}

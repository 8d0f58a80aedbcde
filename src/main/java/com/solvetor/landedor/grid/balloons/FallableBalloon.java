/*
 * A balloon that slides into its cell and can move between cells. Its MovePath holds a pixel
 * offset from the cell that getLeft and getBottom add. setup starts it below its cell (by row+1
 * cells, plus the gap to the HUD top in portrait), and moveTo adds the old-to-new cell distance so
 * the offset carries it over. Growth and selection wait until the offset is under one cell.
 * squashY lowers the bottom edge and scales the drawn height.
 */
package com.solvetor.landedor.grid.balloons;

import app.grid.movement.ItemMotion;
import app.grid.movement.Movable;
import app.grid.movement.MovePath;
import app.motion.DampedOscillator;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.screens.GameScreen;

public class FallableBalloon extends Balloon implements Movable {
	public final DampedOscillator squashY = new DampedOscillator(1);
	public MovePath movement;

	public FallableBalloon(final GridLayer<? extends GridItem> gridLayer) {
		super(gridLayer);
		registerUpdatable(squashY);
		movement = new MovePath(gridLayer.getColumnCount(), gridLayer.getRowCount());
	}

	private float getStartingYOffset() {
		if (BaseScreen.isLandscape()) {
			// Example: row 2 with 50-pixel cells starts 150 pixels below the cell.
			return (getRowIndex() + 1) * -grid.getCellHeight();
		} else {
			final GameScreen gameScreen = (GameScreen) grid.getParent();
			// In portrait it also subtracts the distance from the grid bottom to the HUD top.
			return (getRowIndex() + 1) * -grid.getCellHeight() - (grid.getGridBottom() - gameScreen.hud.getTop());
		}
	}

	private void handleImpact(final float impact) {
		final float scaledImpact = -impact / BaseScreen.getShortSide() * 10;
		squashY.start(1, scaledImpact, 4);
	}

	@Override
	public boolean canMove() {
		return getBalloonLayer().canCreateNewItem() && getBalloonController().canMove();
	}

	@Override
	public boolean canSelect() {
		return super.canSelect() && Math.abs(movement.posY) < getHeight() && Math.abs(movement.posX) < getWidth();
	}

	@Override
	public float getBottom() {
		// A squash value below 1 moves the bottom down by half the lost height: 0.8 on a height of
		// 100 lowers it by 10.
		return super.getBottom() + movement.posY - getHeight() * 0.5f * (1 - squashY.getValue());
	}

	@Override
	public ItemMotion getItemMovement() {
		return movement;
	}

	@Override
	public float getLeft() {
		return super.getLeft() + movement.posX;
	}

	@Override
	public void moveTo(final int posX, final int posY) {
		// Both offsets are read before super.moveTo changes the indices, so the drawn position
		// stays put and the offset then eases back to the new slot.
		final float movementY = (this.getRowIndex() - posY) * getLayer().grid.getCellHeight();
		final float movementX = (this.getColumnIndex() - posX) * getLayer().grid.getCellWidth();
		super.moveTo(posX, posY);
		movement.posY += movementY;
		movement.posX += movementX;
		// The new cell is recorded in the path after the offset is adjusted.
		movement.pushPoint(posX, posY);
	}

	@Override
	public void reset() {
		super.reset();
		movement.reset();
	}

	@Override
	public void setup(final int columnIndex, final int rowIndex) {
		super.setup(columnIndex, rowIndex);
		movement.posY = getStartingYOffset();
		movement.pushPoint(columnIndex, rowIndex);
	}

	@Override
	public boolean shouldGrow() {
		// Growth waits until the balloon is within one cell height of its slot.
		return super.shouldGrow() && Math.abs(movement.posY) < getHeight();
	}

	@Override
	public boolean shouldPopBalloon() {
		return super.shouldPopBalloon();
	}

	@Override
	public boolean update(final float delta) {
		final boolean updated = super.update(delta);
		// The drawn height combines the squash with the appear tween.
		paintScaleY = squashY.getValue() * initialGrowth.getValue();
		return updated;
	}
}

/*
 * Keeps a balloon in its cell and zeroes both paint scales after setup, so shouldPaint stays false
 * until paint refreshes them from the appear tween.
 */
package com.solvetor.landedor.grid.balloons;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;

public class StaticBalloon extends Balloon {
	public StaticBalloon(final GridLayer<? extends GridItem> gridLayer) {
		super(gridLayer);
	}

	@Override
	public void setup(final int columnIndex, final int rowIndex) {
		super.setup(columnIndex, rowIndex);
		paintScaleX = 0;
		paintScaleY = 0;
	}
}

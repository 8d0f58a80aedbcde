/*
 * Grid cell for the base layer: it places itself at the given column and row and starts ACTIVE.
 * Its background painting hooks do nothing, and drawBounds starts as an empty rectangle.
 */
package com.solvetor.landedor.grid;

import app.ui.ShaderGroup;
import com.solvetor.gamebase.controls.base.BackgroundPainter;

import com.badlogic.gdx.math.Rectangle;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;

public class BaseGridItem extends GridItem implements BackgroundPainter {

	public Rectangle drawBounds = new Rectangle();
	
	public BaseGridItem(GridLayer parent, int col, int row) {
		super(parent);
	
		setup(col, row);
		setState(ItemState.ACTIVE);
	}

	@Override
	public void preparePaintBackground() {
		
	}

	@Override
	public void paintBackground(ShaderGroup batch) {
		
	}

}

/*
 * Grid layer bound to a GridScreen, adding only a type parameter for its items.
 */
package com.solvetor.landedor.grid;

import app.grid.timer.GridScreen;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;

public class BaseGridLayer<T extends GridItem> extends GridLayer {

	public BaseGridLayer(GridScreen parent) {
		super(parent);	
	}
}

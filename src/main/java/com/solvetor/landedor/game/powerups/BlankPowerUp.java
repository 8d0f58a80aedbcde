/*
 * Power-up that lets the player pick letters in the balloon grid and convert them to blanks.
 * clicked opens a BalloonPopupControl with a translated prompt and a dismiss listener. When the
 * popup is dismissed with confirmation, each selected item is set up again at its own grid
 * position, reset, given this power-up and counted as one use. getController reports Blank as the
 * controller class, and the button shows the purple balloon texture.
 */
package com.solvetor.landedor.game.powerups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.game.overlay.BalloonPopupControl;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.landedor.grid.BalloonGridLayer;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.BalloonController;
import com.solvetor.landedor.grid.balloons.controllers.Blank;
import com.solvetor.landedor.screens.GameScreen;

public class BlankPowerUp extends BasePowerUp {

	public final LandeDorGrid grid;
	public final GameScreen		gameScreen;

	public BlankPowerUp(GameScreen gameScreen, LandeDorGrid landeDorGrid, Integer pointsForPowerUps) {
		
		super(gameScreen, landeDorGrid, pointsForPowerUps);
		
		this.gameScreen = gameScreen;
		this.grid = landeDorGrid;
		
	}

	private void selectorClosed (BalloonPopupControl popupControl, boolean dialogConfirmed) {
		
		if (dialogConfirmed) {
		
			// Every selected item is cast to Balloon, so the popup must return only Balloon items.
			// Dismissing without confirmation uses nothing.
			for (GridItem item : popupControl.getSelectedItems()) {
				
				Balloon balloon = (Balloon) item;
				
				// Setup takes the item's current column and row, so the balloon keeps its cell
				// before it is reset and tagged.
				balloon.setup(item.getColumnIndex(), item.getRowIndex());
				balloon.reset();
				balloon.setPowerUp(this);
				
				powerUpUsed();
				
			}
			
		}
		
	}
	
	@Override
	public void clicked() {

		BalloonGridLayer 			gridLayer;
		BalloonPopupControl.DismissListener dismissListener;
		
		
		// The listener forwards both confirmed and cancelled dismissals and returns true in either
		// case.
		dismissListener = new BalloonPopupControl.DismissListener() {

			@Override
			public boolean onDismiss(BalloonPopupControl popupControl, boolean confirmed) {
				selectorClosed(popupControl, confirmed);
				return true;
			}
			
		};
		
		gridLayer = grid.getBalloonLayer();
		
		// The popup is not stored; the only path back from it is the listener callback.
		new BalloonPopupControl (gameScreen, grid, gridLayer, 
				Localization.translate("text-Select_the_letter_to_convert_to_blank"), 
				dismissListener);
		
	}

	@Override
	public TextureRegion getButtonTexture() {

		IxdeRaAssets assets;
		
		assets = IxdeRaAssets.getInstance();
		
		return assets.balloonPurple;
		
	}

	@Override
	public Class<? extends BalloonController> getController() {
		return Blank.class;
	}

}

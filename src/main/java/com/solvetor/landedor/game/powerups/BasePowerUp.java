/*
 * Tracks how many power-ups have been earned and used, and computes the rising score thresholds at
 * which new ones are earned. The constructor shrinks the increment and the multiplier by 10% for
 * each point above one in pointsForPowerUps. getNextTargetScore then advances the threshold and
 * counts one earned power-up on every call after the first. getPowerUpsAvailable writes earned
 * minus used into one shared FormattedInt.
 */
package com.solvetor.landedor.game.powerups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.format.FormattedInt;

import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.controllers.BalloonController;
import com.solvetor.landedor.screens.GameScreen;
import com.solvetor.utils.reflection.ReflectedConstruction;

public abstract class BasePowerUp implements ReflectedConstruction{

	public int				powerUpsEarned;
	public int 				powerUpsUsed;
	public int				lastTargetScore;
	public FormattedInt		powerUpsAvailable;
	
	// Configure how score will add on with each subsequent power up 
	public int				increment;
	public double			multiplier;
	
	
	public BasePowerUp(GameScreen gameScreen, LandeDorGrid landeDorGrid, Integer pointsForPowerUps) {
		
		super();
		
		this.powerUpsEarned = 0;
		this.powerUpsUsed	= 0;
		this.lastTargetScore = 0;
		
		this.increment 		= 2500;
		this.multiplier		= 2;
		
		this.powerUpsAvailable = new FormattedInt();
		
		// For example, a value of 3 runs two passes: the multiplier goes from 2 to 1.62, and the
		// int increment goes from 2500 to 2250 to 2025, truncated on each pass. A value of 1 or
		// less leaves both unchanged.
		for (int count = 1; count < pointsForPowerUps; count++) {
			
			this.multiplier *= 0.9;
			this.increment 	*= 0.9;
		}
	
	}
	
	// Executed when the button is clicked and this power up is triggered
	public abstract void clicked();
	
	public abstract TextureRegion getButtonTexture();
	
	public int getNextTargetScore() {
		
		int newTargetScore;
		
		// The first call only sets the first threshold and earns nothing. With the defaults it
		// returns 2500; the second call sets increment to 2500 × 3 = 7500 and returns 10000, so
		// call it once per threshold.
		if (lastTargetScore == 0) {
			lastTargetScore = increment;
		} else {
			
			powerUpsEarned++;
			increment *= multiplier + 1;
			lastTargetScore += increment;
			
		}

		newTargetScore = lastTargetScore;
		
		return newTargetScore;
		
	}
	
	public abstract Class<? extends BalloonController> getController();
	
	public FormattedInt getPowerUpsAvailable() {
		
		// The value is recomputed only when this method is called and is written into the same
		// object, so a held reference shows old counts until this is called again.
		powerUpsAvailable.value = powerUpsEarned - powerUpsUsed;
		
		return powerUpsAvailable;
		
	}
	
	public void powerUpUsed() {
		
		powerUpsUsed++;
		
	}
	
}

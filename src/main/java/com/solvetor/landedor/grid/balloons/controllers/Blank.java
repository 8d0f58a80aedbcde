/*
 * Gives a letterless purple balloon that scores nothing but, when it pops, hits its neighbours
 * twice as hard as a standard balloon. Texture, knot, colour and name are all fixed rather than
 * chosen by grade.
 */
package com.solvetor.landedor.grid.balloons.controllers;

import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Blank extends BalloonControllerStandard {

    @Override
    public void typeSet() {
        // Clears the letter to a space while leaving the balloon's type as it is.
        getBalloon().setLetterAndDontChangeType(' ');
    }
    
    
    @Override
    public int getParticleColour() {
        return 0x8E00FFFF;
    }
    
    
    @Override
    public int getPoppedScore() {
        return 0;
    }
    
    
    @Override
    public TextureRegion getTexture() {
        return IxdeRaAssets.getInstance().balloonPurple;
    }

    
    @Override
    public String getTypeString() {
        return "Blank";
    }
    
    @Override
    public TextureRegion getKnotTexture() {
        return IxdeRaAssets.getInstance().knotPurple;
    }
    
    
    @Override
    public void explode(float growAmount) {
        getBalloon().getBalloonLayer().balloonParticleSystem.addParticles(getBalloon());
        // A third of the growth instead of the standard sixth, so neighbours are hit twice as hard.
        growAdjacentBalloons(getBalloon(), growAmount/3f);
    }
}

/*
 * Gives a standard balloon that cannot be hit, scores double and is drawn with its own textures
 * and the special knots. Its explode and particle colour are inherited unchanged from the standard
 * controller.
 */
package com.solvetor.landedor.grid.balloons.controllers;

import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class NoHit extends BalloonControllerStandard {

    @Override
    public int getPoppedScore() {
        // Grade 2 scores 200 * 2 = 400.
        return BalloonControllerStandard.getPoppedScore(getBalloon().getGrade()) * 2;
    }
        

    public TextureRegion getTexture() {
        switch(getBalloon().getGrade()) {
            case 0:
                return IxdeRaAssets.getInstance().noHitBalloonBlue;
                
            case 1:
                return IxdeRaAssets.getInstance().noHitBalloonGreen;
                
            case 2:
                return IxdeRaAssets.getInstance().noHitBalloonYellow;
                
            case 3:
                return IxdeRaAssets.getInstance().noHitBalloonRed;
                
            // Grade 99999 falls back to the blue texture, as in MegaBalloon.
            case 99999:
                return IxdeRaAssets.getInstance().noHitBalloonBlue;
                
            default:
                throw new RuntimeException("Grade could not be found for letter " + getBalloon().getLetter());
        }
    }
    
    
    @Override
    public TextureRegion getKnotTexture() {
        switch(getBalloon().getGrade()) {
            case 0:
                return IxdeRaAssets.getInstance().specialKnotBlue;
                
            case 1:
                return IxdeRaAssets.getInstance().specialKnotGreen;
                
            case 2:
                return IxdeRaAssets.getInstance().specialKnotYellow;
                
            case 3:
                return IxdeRaAssets.getInstance().specialKnotRed;
                
            case 99999:
                return null;
                
            default:
                throw new RuntimeException("Grade could not be found for letter " + getBalloon().getLetter());
        }
    }
    
    
    @Override
    public String getTypeString() {
        // Grade 0 gives "BlueNoHit".
        return BalloonControllerStandard.getTypeName(getBalloon().getGrade()) + "NoHit";
    }
    
    
    @Override
    public boolean canBeHit() {
        // This is the only controller shown that reports it cannot be hit.
        return false;
    }
}

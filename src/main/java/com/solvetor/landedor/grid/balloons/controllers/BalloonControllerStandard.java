/*
 * Handles the four ordinary grades 0 to 3 by mapping a balloon's grade to texture, knot, particle
 * colour, pop score and name through switches. The static lookups take a grade or balloon
 * directly, so MegaBalloon and NoHit reuse the score and name tables instead of inheriting them.
 * Blank, Gem and NoHit extend this class and change only parts of it. On a pop, explode emits
 * particles from the grid's particle system before spreading growth to the neighbours.
 */
package com.solvetor.landedor.grid.balloons.controllers;

import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.solvetor.landedor.grid.balloons.Balloon;

public class BalloonControllerStandard extends BalloonController {
    
    /**
     * These are the names getTypeName returns; MegaBalloon and NoHit append a suffix to them,
     * giving for example "RedMega".
     */
    public static final String BLUE = "Blue";
    public static final String GREEN = "Green";
    public static final String RED = "Red";
    public static final String YELLOW = "Yellow";
    
    
    /**
     * Ordinary balloons keep whatever letter and type they already have.
     */
    public void typeSet() {}
    
    
    /**
     * Grade 99999 gets no knot; any other grade outside 0 to 3 throws, with the balloon's letter
     * in the message.
     */
    public static TextureRegion getKnotTexture(Balloon balloon) {
        switch(balloon.getGrade()) {
            case 0:
                return IxdeRaAssets.getInstance().knotBlue;
                
            case 1:
                return IxdeRaAssets.getInstance().knotGreen;
                
            case 2:
                return IxdeRaAssets.getInstance().knotYellow;
                
            case 3:
                return IxdeRaAssets.getInstance().knotRed;
                
            case 99999:
                return null;
                
            default:
                throw new RuntimeException("Grade could not be found for letter " + balloon.getLetter());
        }
    }
    
    
    public TextureRegion getKnotTexture() {
        return getKnotTexture(getBalloon());
    }
    
    
    /**
     * Grades outside 0 to 3 give -1, the same value as the base default.
     */
    public static int getParticleColour(int grade) {
        switch(grade) {
            case 0:
                return 0x00BDF2FF;
                
            case 1:
                return 0x8DC640FF;
                
            case 2:
                return 0xFEBD27FF;
                
            case 3:
                return 0xF26421FF;
                
            default:
                return -1;
        }
    }
    
    
    @Override
    public int getParticleColour() {
        return getParticleColour(getBalloon().getGrade());
    }
    
    
    /**
     * Scores rise with grade from 50 to 500, and an unknown grade scores 0; MegaBalloon multiplies
     * this by 5 and NoHit by 2.
     */
    public static int getPoppedScore(int grade) {
        switch(grade) {
            case 0:
                return 50;
                
            case 1:
                return 100;
                
            case 2:
                return 200;
                
            case 3:
                return 500;
                
            default:
                return 0;
        }
    }
    
    
    @Override
    public int getPoppedScore() {
        return getPoppedScore(getBalloon().getGrade());
    }
    
    
    /**
     * An unknown grade gives null, which subclasses that append a suffix would turn into text such
     * as "nullMega".
     */
    public static String getTypeName(int grade) {
        switch(grade) {
            case 0:
                return BLUE;
                
            case 1:
                return GREEN;
                
            case 2:
                return YELLOW;
                
            case 3:
                return RED;
                
            default:
                return null;
        }
    }
    
    
    @Override
    public TextureRegion getTexture() {
        // Unlike the knot lookup, there is no case for 99999 here, so that grade throws.
        switch(getBalloon().getGrade()) {
            case 0:
                return IxdeRaAssets.getInstance().balloonBlue;
                
            case 1:
                return IxdeRaAssets.getInstance().balloonGreen;
                
            case 2:
                return IxdeRaAssets.getInstance().balloonYellow;
                
            case 3:
                return IxdeRaAssets.getInstance().balloonRed;
                
            default:
                throw new RuntimeException("Grade could not be found for letter " + getBalloon().getLetter());
        }
    }
    
    
    @Override
    public String getTypeString() {
        return getTypeName(getBalloon().getGrade());
    }
    
    
    @Override
    public void explode(float growAmount) {
        getBalloon().getBalloonLayer().balloonParticleSystem.addParticles(getBalloon());
        // Neighbours are hit with a sixth of the growth; 0.6 gives 0.1.
        growAdjacentBalloons(getBalloon(), growAmount/6f);
    }
}

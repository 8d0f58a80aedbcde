/*
 * Controls the large balloon, which extends the base controller directly and borrows only the
 * score and name tables of the standard one. Its explode scans the whole grid and hits every
 * growable balloon within range, with strength falling off with distance. It can move only while
 * it is falling, and its looks, sound, string and growth multiplier all differ from the defaults.
 */
package com.solvetor.landedor.grid.balloons.controllers;

import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Vector2;
import com.solvetor.landedor.grid.BalloonGridLayer;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.FallableBalloon;

/**
 * A pop reaches every balloon whose Vector2.dst value from this balloon's column and row is within
 * MAX_GROWTH_DISTANCE, not just the eight neighbours.
 */
public class MegaBalloon extends BalloonController {

    /**
     * Range measured in grid cells: offset (2,2) lies 2.83 away and is reached, while offset (3,1)
     * lies 3.16 away and is not.
     */
    public static final float MAX_GROWTH_DISTANCE = 3f;
    
    
    @Override
    public boolean canMove() {
        // Only a FallableBalloon whose movement is currently in progress may move; any other
        // balloon type never can.
        Balloon balloon = getBalloon();
        return balloon instanceof FallableBalloon
                ? ((FallableBalloon)balloon).getItemMovement().isMoving()
                : false;
    }

    

    @Override
    public void explode(float growAmount) {
        getBalloon().getBalloonLayer().balloonParticleSystem.addParticles(getBalloon());
        BalloonGridLayer balloonGrid = getBalloon().getBalloonLayer();
        // Hit every balloon within range: closer ones are hit sooner and grow more
        for(int x = 0; x < balloonGrid.getColumnCount(); x ++) {
            for(int y = 0; y < balloonGrid.getRowCount(); y ++) {
                float distance = Vector2.dst(getBalloon().getColumnIndex(), getBalloon().getRowIndex(), x, y);
                // A distance of zero is the balloon's own cell.
                if(distance == 0f  || distance > MAX_GROWTH_DISTANCE) {continue;}
                Balloon possiblyAdjacentBalloon = balloonGrid.getBalloon(x, y);
                if(possiblyAdjacentBalloon == null || possiblyAdjacentBalloon == getBalloon() || !possiblyAdjacentBalloon.getState().canGrow()) {continue;}

                // The delay is 0.2 per cell and the strength falls linearly from 2 to 0 at the
                // edge of the range: at distance 1 the delay is 0.2 and the strength is (3-1)/3*2
                // = 1.33, while at distance 3 the strength is 0.
                possiblyAdjacentBalloon.addHitTime(distance*0.2f, (MAX_GROWTH_DISTANCE - distance) / MAX_GROWTH_DISTANCE * 2);
                // Zaps from this balloon are given 2 against the 1 used for neighbour spreading.
                balloonGrid.addZap(getBalloon(), possiblyAdjacentBalloon, 2f);
            }
        }
    }
    

    @Override
    public int getParticleColour() {
        switch(getBalloon().getGrade()) {
            case 0:
                return 0x0065F2FF;
                
            case 1:
                return 0xCAF01BFF;
                
            case 2:
                return 0xFF9B00FF;
                
            case 3:
                return 0xF12156FF;
                
            default:
                return -1;
        }
    }
    
    
    /**
     * Five times the standard score, so grade 3 gives 2500.
     */
    public int getPoppedScore() {
        return BalloonControllerStandard.getPoppedScore(getBalloon().getGrade()) * 5;
    }
    

    /**
     * Grade 99999 falls back to the blue texture.
     */
    public TextureRegion getTexture() {
        switch(getBalloon().getGrade()) {
            case 0:
                return IxdeRaAssets.getInstance().megaBalloonBlue;
                
            case 1:
                return IxdeRaAssets.getInstance().megaBalloonGreen;
                
            case 2:
                return IxdeRaAssets.getInstance().megaBalloonYellow;
                
            case 3:
                return IxdeRaAssets.getInstance().megaBalloonRed;
                
            case 99999:
                return IxdeRaAssets.getInstance().megaBalloonBlue;
                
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
    public TextureRegion getStringTexture() {
        return IxdeRaAssets.getInstance().megaBalloonString;
    }
    
    
    @Override
    public String getTypeString() {
        // Grade 3 gives "RedMega".
        return BalloonControllerStandard.getTypeName(getBalloon().getGrade()) + "Mega";
    }
    
    
    @Override
    public float getDrawScale() {
        return 1.1f;
    }
    
    
    @Override
    public void playPopSound() {
        IxdeRaAssets.getInstance().megaBalloonPopSound.play();
    }
    
    
    @Override
    public float getStringWidth() {
        return 0.06f;
    }
    
    
    @Override
    public float getGrowthMultiplier() {
        // A fifth of the default multiplier of 1.
        return 0.2f;
    }


    @Override
    public void typeSet() {
    }
    
    
    @Override
    public float getKnotOffset() {
        return -0.13f;
    }
}

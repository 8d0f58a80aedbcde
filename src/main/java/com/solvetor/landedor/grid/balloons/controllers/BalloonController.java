/*
 * Supplies the per-balloon behaviour behind drawing, scoring, sound and hit rules: each controller
 * is bound to one Balloon through setBalloon and then answers queries about it, with defaults that
 * subclasses override. Subclasses must supply explode, getPoppedScore, getTexture, getTypeString
 * and typeSet. growAdjacentBalloons is the shared spreading step that explode implementations call
 * to queue delayed hits and zaps on neighbours through the balloon's BalloonGridLayer. Most
 * methods go through getBalloon(), so a balloon must be set before they are called or
 * dereferencing it throws a NullPointerException.
 */
package com.solvetor.landedor.grid.balloons.controllers;

import app.random.RandomUtils;
import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Vector2;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.BalloonGridLayer;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.utils.reflection.ReflectedConstruction;

public abstract class BalloonController implements ReflectedConstruction {
    
    /**
     * The balloon this controller answers for; it is assigned by setBalloon but is public, so it
     * can also be written directly.
     */
    public Balloon balloon;

    
    
    /**
     * Implementations pass a scaled share of growAmount on to other balloons as hit strength, for
     * example growAmount/6 in the standard controller.
     */
    abstract public void explode(float growAmount);

    
    public Balloon getBalloon() {
        return balloon;
    }

    
    /**
     * Gem and MegaBalloon enlarge their balloons to 1.1.
     */
    public float getDrawScale() {
        return 1f;
    }


    /**
     * MegaBalloon lowers this to 0.2; every other controller shown keeps 1.
     */
    public float getGrowthMultiplier() {
        return 1f;
    }


    /**
     * Null unless overridden; the standard controllers pick a knot by grade.
     */
    public TextureRegion getKnotTexture() {
        return null;
    }
    
    
    public float getKnotOffset() {
        return 0f;
    }

    
    /**
     * -1 is also what the standard lookups return for a grade outside 0 to 3.
     */
    public int getParticleColour() {
        return -1;
    }


    abstract public int getPoppedScore();
    
    
    public float getStringWidth() {
        return 0.03f;
    }

    
    /**
     * Only grade 99999 gets no string; MegaBalloon overrides this and always returns its own
     * string.
     */
    public TextureRegion getStringTexture() {
        return getBalloon().getGrade() == 99999
                ? null
                : IxdeRaAssets.getInstance().balloonString;
    }
    
    
    abstract public TextureRegion getTexture();
    
    
    abstract public String getTypeString();
    
    
    /*
     * Schedules a hit on each of the eight surrounding balloons, delayed by their distance.
     */
    public void growAdjacentBalloons(Balloon balloon, float hitStrength) {
        BalloonGridLayer balloonGrid = balloon.getBalloonLayer();
        for(int x = -1; x <= 1; x ++) {
            for(int y = -1; y <= 1; y ++) {
                int adjacentX = balloon.getColumnIndex() + x;
                int adjacentY = balloon.getRowIndex() + y;
                // Skips offsets that fall outside the grid, so a corner balloon reaches at most
                // three neighbours.
                if(adjacentX < 0 || adjacentY < 0 || adjacentX >= balloonGrid.getColumnCount() || adjacentY >= balloonGrid.getRowCount()) {continue;}
                Balloon possiblyAdjacentBalloon = balloonGrid.getBalloon(adjacentX, adjacentY);
                // The zero offset finds the balloon itself, which is skipped along with empty
                // cells and balloons whose state cannot grow.
                if(possiblyAdjacentBalloon == null || possiblyAdjacentBalloon == balloon || !possiblyAdjacentBalloon.getState().canGrow()) {continue;}
                // The delay is the distance between the two bottom-left corners as a fraction of
                // the screen's short side: a neighbour 108 units away on a 1080 short side is hit
                // after 0.1.
                possiblyAdjacentBalloon.addHitTime(Vector2.dst(
                                balloon.getBottom(),
                                balloon.getLeft(),
                                possiblyAdjacentBalloon.getBottom(),
                                possiblyAdjacentBalloon.getLeft())/
                    BaseScreen.getShortSide(),
                    hitStrength);
                // The zap here is given 1 as its third argument, whereas MegaBalloon passes 2.
                balloonGrid.addZap(balloon, possiblyAdjacentBalloon, 1);
            }
        }
    }
    
    
    /**
     * A random sound is drawn from the shared array on every pop.
     */
    public void playPopSound() {
        // Indexing an empty balloonSounds array would throw.
        IxdeRaAssets.getInstance().balloonSounds[RandomUtils.randomInt(IxdeRaAssets.getInstance().balloonSounds.length)].play();
    }
    
    
    public void setBalloon(Balloon balloon) {
        this.balloon = balloon;
    }
    
    
    abstract public void typeSet();
    
    
    /**
     * NoHit returns false here, MegaBalloon narrows canMove and Gem turns off canSelect.
     */
    public boolean canBeHit() {
        return true;
    }
    
    
    public boolean canMove() {
        return true;
    }
    
    
    public boolean canSelect() {
        return true;
    }
}

package com.solvetor.landedor.grid.balloons.controllers;

import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Cannot be selected, carries no letter and scores a flat 1000 whatever its grade. It inherits
 * explode, so it still hits its eight neighbours with a sixth of its growth.
 */
public class Gem extends BalloonControllerStandard {

    @Override
    public boolean canSelect() {
        return false;
    }
    
    
    @Override
    public void typeSet() {
        getBalloon().setLetterAndDontChangeType(' ');
    }
    
    
    @Override
    public float getDrawScale() {
        return 1.1f;
    }

    
    @Override
    public int getParticleColour() {
        // Replaces the grade colours with the base default of -1.
        return -1;
    }
    
    
    @Override
    public int getPoppedScore() {
        return 1000;
    }
    
    
    @Override
    public TextureRegion getTexture() {
        return IxdeRaAssets.getInstance().gem;
    }
    
    @Override
    public TextureRegion getKnotTexture() {
        return IxdeRaAssets.getInstance().gemKnot;
    }

    
    @Override
    public String getTypeString() {
        return "Diamond";
    }
    
    
    @Override
    public float getKnotOffset() {
        return -0.02f;
    }
}

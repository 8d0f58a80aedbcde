/*
 * Supplies the red balloon image over the red outline. When applied, it gives the balloon a random
 * letter from its layer's word list with value 3, the value that all three red objectives pass.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Red extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // This offset of 0 differs from the 0.13 that RedMega passes.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().balloonRed,
                IxdeRaAssets.getInstance().outlineRed, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(3));
    }
}

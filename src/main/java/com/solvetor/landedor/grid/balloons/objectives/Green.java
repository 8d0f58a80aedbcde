/*
 * Supplies the green balloon image over the green outline. When applied, it gives the balloon a
 * random letter from its layer's word list with value 1, the value that all three green objectives
 * share.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Green extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // This offset of 0 differs from the 0.13 that GreenMega passes.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().balloonGreen,
                IxdeRaAssets.getInstance().outlineGreen, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(1));
    }
}

/*
 * Supplies the yellow balloon image over the yellow outline. When applied, it gives the balloon a
 * random letter from its layer's word list with value 2, the value that all three yellow
 * objectives share.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Yellow extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // This offset of 0 differs from the 0.13 that YellowMega passes.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().balloonYellow,
                IxdeRaAssets.getInstance().outlineYellow, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(2));
    }
}

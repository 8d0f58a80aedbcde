/*
 * Supplies the blue balloon image over the blue outline. When applied, it gives the balloon a
 * random letter from its layer's word list with value 0, the value all three blue objectives pass.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Blue extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // The image is cached under the Blue class, so these textures are drawn only on the first
        // call.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().balloonBlue,
                IxdeRaAssets.getInstance().outlineBlue, 0);
    }
    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(0));
    }
}

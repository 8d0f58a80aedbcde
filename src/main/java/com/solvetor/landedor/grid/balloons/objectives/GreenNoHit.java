/*
 * Supplies the no-hit green balloon image over the mega green outline. When applied, it gives the
 * balloon a random value-1 letter and the NoHit type.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.NoHit;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GreenNoHit extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // The outline is shared with GreenMega, but offset 0 keeps it at the cell bottom instead
        // of lifting it.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().noHitGreenBalloon,
                IxdeRaAssets.getInstance().outlineGreenMega, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(1));
        balloon.setType(NoHit.class);
    }
}

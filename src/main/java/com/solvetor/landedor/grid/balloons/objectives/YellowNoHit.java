/*
 * Supplies the no-hit yellow balloon image over the mega yellow outline. When applied, it gives
 * the balloon a random value-2 letter and the NoHit type.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.NoHit;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class YellowNoHit extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // The outline is shared with YellowMega, but offset 0 keeps it at the cell bottom instead
        // of lifting it.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().noHitYellowBalloon,
                IxdeRaAssets.getInstance().outlineYellowMega, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(2));
        balloon.setType(NoHit.class);
    }
}

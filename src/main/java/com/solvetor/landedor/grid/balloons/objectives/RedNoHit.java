/*
 * Supplies the no-hit red balloon image over the mega red outline. When applied, it gives the
 * balloon a random value-3 letter and the NoHit type.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.NoHit;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RedNoHit extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // RedMega uses the same outline but passes 0.13. Offset 0 here leaves the outline at the
        // bottom of the cell.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().noHitRedBalloon,
                IxdeRaAssets.getInstance().outlineRedMega, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(3));
        balloon.setType(NoHit.class);
    }
}

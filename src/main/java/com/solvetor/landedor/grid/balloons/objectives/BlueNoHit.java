/*
 * Supplies the no-hit blue balloon image over the mega blue outline. When applied, it gives the
 * balloon a random value-0 letter and the NoHit type.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.NoHit;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BlueNoHit extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // BlueMega uses the same outline with offset 0.13, but this passes 0, so here the outline
        // sits flush with the bottom of the cell.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().noHitBlueBalloon,
                IxdeRaAssets.getInstance().outlineBlueMega, 0.0f);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(0));
        balloon.setType(NoHit.class);
    }
}

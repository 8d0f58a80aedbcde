/*
 * Supplies the purple balloon image drawn over the blank outline for a blank objective. Unlike the
 * colored objectives, applying it to a balloon sets no letter.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Blank extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // An offset of 0 leaves the outline at the bottom of the cached cell.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().balloonPurple,
                IxdeRaAssets.getInstance().outlineBlank, 0);

    }
    @Override
    public void setToObjective(Balloon balloon) {
        // A blank balloon gets neither a letter nor a special type.
    }
}

/*
 * Supplies the diamond balloon image over the diamond outline. When applied, it makes the balloon
 * a Gem-type balloon, and unlike the colored objectives it assigns no letter.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.Gem;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Diamond extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // 0.02 lifts the outline only a little: 2 units for a balloon 100 units tall.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().diamondBalloon,
                IxdeRaAssets.getInstance().outlineDiamond, 0.02f);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setType(Gem.class);
    }
}

/*
 * Supplies the mega green balloon image over its own outline, which is lifted by 0.13 of the
 * balloon height. When applied, it gives the balloon a random value-1 letter and makes it a
 * MegaBalloon-type balloon.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.MegaBalloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GreenMega extends Objective {
    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // For a balloon 100 units tall, 0.13 raises the outline 13 units.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().megaGreenBalloon,
                IxdeRaAssets.getInstance().outlineGreenMega, 0.13f);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(1));
        balloon.setType(MegaBalloon.class);
    }
}

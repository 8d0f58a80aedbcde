/*
 * Supplies the mega red balloon image over its own outline, which is lifted slightly. When
 * applied, it gives the balloon a random value-3 letter and makes it a MegaBalloon-type balloon.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.MegaBalloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RedMega extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // For a balloon 100 units tall, 0.13 raises the outline 13 units above the bottom of the
        // cell.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().megaRedBalloon,
                IxdeRaAssets.getInstance().outlineRedMega, 0.13f);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(3));
        balloon.setType(MegaBalloon.class);
    }
}

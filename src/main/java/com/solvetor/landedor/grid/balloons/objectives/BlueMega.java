/*
 * Supplies the mega blue balloon image over its own outline, which is raised slightly. When
 * applied, it gives the balloon a random value-0 letter and makes it a MegaBalloon-type balloon.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.MegaBalloon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BlueMega extends Objective {

    @Override
    public TextureRegion getTexture(SpriteBatch batch) {
        // 0.13 lifts the outline by that fraction of the balloon height: for a balloon 100 units
        // tall, the outline starts 13 units above the bottom of the cell.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().megaBlueBalloon,
                IxdeRaAssets.getInstance().outlineBlueMega, 0.13f);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().randomLetterOfValue(0));
        balloon.setType(MegaBalloon.class);
    }
}

package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import c.c.a.o.n.j;
import c.c.a.o.n.l;

/**
 * Sorts last, after Diamond. Drawn with purple balloon art and an outline that is not raised.
 */
public class Blank extends Objective {

    @Override
    public l getTexture(j batch) {
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().balloonPurple,
                IxdeRaAssets.getInstance().outlineBlank, 0);

    }
    @Override
    public void setToObjective(Balloon balloon) {
        // A blank balloon gets neither a letter nor a special type.
    }
}

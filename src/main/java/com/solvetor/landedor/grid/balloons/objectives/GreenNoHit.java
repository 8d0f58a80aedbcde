package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.NoHit;
import c.c.a.o.n.j;
import c.c.a.o.n.l;

public class GreenNoHit extends Objective {

    @Override
    public l getTexture(j batch) {
        // Borrows the green Mega outline with zero lift. The type, not the letter, separates it
        // from plain Green.
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().noHitGreenBalloon,
                IxdeRaAssets.getInstance().outlineGreenMega, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        balloon.setLetter(balloon.getBalloonLayer().getWordList().getLetter(1));
        balloon.setType(NoHit.class);
    }
}

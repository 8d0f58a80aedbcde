package com.solvetor.landedor.grid.balloons.objectives;

import app.ixdera.IxdeRaAssets;
import com.solvetor.landedor.grid.balloons.Balloon;
import c.c.a.o.n.j;
import c.c.a.o.n.l;

public class Yellow extends Objective {

    @Override
    public l getTexture(j batch) {
        return getBalloonFromCache(batch,
                IxdeRaAssets.getInstance().balloonYellow,
                IxdeRaAssets.getInstance().outlineYellow, 0);
    }

    @Override
    public void setToObjective(Balloon balloon) {
        // Yellow variants share letter index 2. Changing it here without YellowMega and
        // YellowNoHit splits the colour's letters.
        balloon.setLetter(balloon.getBalloonLayer().getWordList().getLetter(2));
    }
}

package com.solvetor.gamebase.particles;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ixdera.IxdeRaAssets;
import app.ui.ShaderGroup;

import com.badlogic.gdx.graphics.Color;
import com.solvetor.landedor.screens.GameRun;

/** A particle painted in the batch's own colour leaves that colour as it found it. */
public class GenericParticleTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    @Test
    public void aFadingParticleOffScreenLeavesTheBatchColour() throws Exception {
        final Color after = GameRun.call(() -> {
            GenericParticle particle = new GenericParticle();
            // half way through its fade, far off the screen
            particle.setUp(IxdeRaAssets.getInstance().dot, -5000, -5000, 0.5f, 0.5f, 1, 2, 0, 0, -1, 0.1f, 0, 0, 0, 0, 0);
            particle.useOriginalColour = true;
            ShaderGroup group = new ShaderGroup();
            group.begin();
            particle.paint(group);
            group.end();
            Color color = group.getColor().cpy();
            group.dispose();
            return color;
        });
        assertEquals(Color.WHITE, after);
    }
}

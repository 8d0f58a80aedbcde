/*
 * A lobbed particle that draws a goal icon and spins as it flies. setUp stores the target type,
 * which getTexture uses to look the icon up in the objective registry. It also picks a random
 * whole-turn spin amount. Each update derives the rotation from how much of the particle's life
 * has passed, before the base lobbed update runs.
 */
package com.solvetor.landedor.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.balloon.objectives.ObjectiveRegistry;
import app.random.RandomUtils;

import com.solvetor.gamebase.particles.LobbedParticle;

public class LobbedTargetParticle extends LobbedParticle {
    public String targetType;
    public float rotationMultiplier;

    private float getRotationMultiplier() {
        // get a random value between -2 and 2, but never 0.
        int randomInt = RandomUtils.randomInt(4) - 2;
        if (randomInt == 0) {
            randomInt = 2;
        }

        return randomInt * 360;
    }

    @Override
    public TextureRegion getTexture(final SpriteBatch theBatch) {
        return ObjectiveRegistry.getTexture(theBatch, targetType);
    }

    public void setUp(final String theObjectType, final float theStartX, final float theStartY, final float theEndX, final float theEndY,
        final float theLob, final float theWidth, final float theHeight,
        final float theOriginX, final float theOriginY, final float theStartRotation, final float theRotationSpeed,
        final float theLifeTime) {
        // No texture is passed to the base class; getTexture supplies the icon from targetType
        // instead.
        super.setUp(null, theStartX, theStartY, theEndX, theEndY, theLob, theWidth, theHeight, theOriginX, theOriginY, theStartRotation, theRotationSpeed, theLifeTime);

        targetType = theObjectType;
        rotationMultiplier = getRotationMultiplier();
    }

    @Override
    public boolean update(final float theDeltaTime) {
        // How much has elapsed since the particle spawned?
        final float theElapsedScale = 1.0f - life / startTime;

        // The scale is 0 when life equals startTime and 1 when life reaches 0. Example: multiplier
        // 720 at half the lifetime gives a rotation of 360.
        rotation = rotationMultiplier * theElapsedScale;

        return super.update(theDeltaTime);
    }
}

/*
 * A textured particle that travels in an arc from one point to another over its life. paint places
 * it along the straight line by progress and adds a sine-shaped lift that peaks halfway. update
 * spins it at a fixed rate.
 */
package com.solvetor.gamebase.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import app.ui.ShaderGroup;

import com.badlogic.gdx.math.Vector2;

public class LobbedParticle extends Particle {
    public TextureRegion texture;
    public float startTime;
    public float height;
    public float originX;
    public float originY;
    public float rotation;
    public float rotationSpeed;
    public float distance;
    public float xNormal;
    public float yNormal;
    public float fromY;
    public float width;
    public float fromX;
    public float lobSize;

    public TextureRegion getTexture(SpriteBatch batch) {
        return texture;
    }

    @Override
    public void paint(ShaderGroup batch) {
        // Progress runs from 0 at setUp to 1 when life reaches 0.
        float progress = 1 - (getLife() / startTime);
        // The lift is zero at both ends. For example, distance 200 and lobSize 0.25 give a peak of
        // 50 at progress 0.5.
        float lob = MathUtils.sin(MathUtils.PI * progress) * distance * lobSize;
        // Unlike GenericParticle, origins are stored as fractions and scaled by width and height
        // here.
        batch.draw(getTexture(batch), (xNormal * progress * distance) + fromX, fromY + (yNormal * progress * distance) + lob, originX * width, originY * height, width, height, 1, 1,
                rotation);
    }

    public void setUp(TextureRegion texture, float fromX, float fromY, float toX, float toY, float lob, float width, float height, float originX, float originY,
            float startRotation, float startRotationSpeed, float life) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.lobSize = lob;
        this.width = width;
        this.height = height;
        this.originX = originX;
        this.originY = originY;
        this.rotation = startRotation;
        this.rotationSpeed = startRotationSpeed;
        super.setUp(life);
        this.texture = texture;
        this.startTime = life;
        // Start and target must differ, since distance divides the direction below.
        this.distance = Vector2.dst(fromX, fromY, toX, toY);
        xNormal = (toX - fromX) / distance;
        yNormal = (toY - fromY) / distance;
    }

    @Override
    public boolean update(float timeDelta) {
        rotation += rotationSpeed * timeDelta;
        return super.update(timeDelta);
    }
}

package com.solvetor.gamebase.particles;

import c.c.a.o.n.j;
import c.c.a.o.n.l;
import com.badlogic.gdx.math.MathUtils;
import app.ui.ShaderGroup;

import com.badlogic.gdx.math.Vector2;

public class LobbedParticle extends Particle {
    public l texture;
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

    public l getTexture(j batch) {
        return texture;
    }

    @Override
    public void paint(ShaderGroup batch) {
        float progress = 1 - (getLife() / startTime);
        float lob = MathUtils.e(3.1415927f * progress) * distance * lobSize;
        batch.draw(getTexture(batch), (xNormal * progress * distance) + fromX, fromY + (yNormal * progress * distance) + lob, originX * width, originY * height, width, height, 1, 1,
                rotation);
    }

    public void setUp(l texture, float fromX, float fromY, float toX, float toY, float lob, float width, float height, float originX, float originY,
            float startRotation, float startRotationSpeed, float life) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.lobSize = lob;
        this.width = width;
        this.height = height;
        this.originX = originX;
        this.originY = originY;
        this.rotation = startRotation;
        this.rotationSpeed = startRotationSpeed * 3.1415927f / 180f;
        super.setUp(life);
        this.texture = texture;
        this.startTime = life;
        this.distance = Vector2.a(fromX, fromY, toX, toY);
        xNormal = (toX - fromX) / distance;
        yNormal = (toY - fromY) / distance;
    }

    @Override
    public boolean update(float timeDelta) {
        rotation += rotationSpeed * timeDelta;
        return super.update(timeDelta);
    }
}

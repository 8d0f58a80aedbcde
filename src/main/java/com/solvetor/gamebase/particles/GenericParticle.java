package com.solvetor.gamebase.particles;

import com.badlogic.gdx.graphics.Color;
import c.c.a.o.n.l;
import com.badlogic.gdx.math.MathUtils;
import app.ui.ShaderGroup;
import app.ui.color.ColorUtils;
import app.core.Angles;

import com.solvetor.gamebase.screens.BaseScreen;

public class GenericParticle extends Particle {
    public transient l texture;
    public float vx;
    public float vy;
    public float x;
    public float y;
    public float size;
    public float friction;
    public float gravity = 0;
    public int rgba;
    public float rotation;
    public float rotationSpeed;
    public float startDecay;
    public float scaling;
    public float originX;
    public float originY;
    public boolean rotateWithMotion;
    public boolean useOriginalColour;

    @Override
    public void paint(ShaderGroup batch) {
        Color startColor = Color.e;
        if (useOriginalColour) {
            startColor = batch.getColor();
            batch.setColor(ColorUtils.scaleColor(Color.b(startColor), Math.min(getLife() / startDecay, 1)));
        } else {
            batch.setColor(ColorUtils.scaleColor(rgba, Math.min(getLife() / startDecay, 1)));
        }
        float scale = size / texture.b();
        float maxSize = Math.max(texture.b(), texture.a());
        if (!BaseScreen.isVisible(x, y, maxSize, maxSize)) {
            life = 0;
            return;
        }
        batch.draw(texture, x, y, originX, originY, texture.b(), texture.a(), scale, scale, rotation
        );
        if (useOriginalColour) {
            batch.setColor(startColor.c());
        }
    }

    public void setUp(l texture, float x, float y, float originX, float originY, float life, float startDecay, float direction, float speed, int color, float size, float friction, float rotation, float rotationSpeed, float scaling, float gravity) {
        this.texture = texture;
        this.originX = (texture.b() * originX);
        this.originY = (texture.a() * originY);
        super.setUp(life);

        this.x = (x - (texture.b() * 0.5f));
        this.y = (y - (texture.a() * 0.5f));
        this.startDecay = startDecay;
        this.vx = MathUtils.b(direction) * speed * BaseScreen.getShortSide();
        this.vy = MathUtils.e(direction) * speed * BaseScreen.getShortSide();
        if (size < 1) {
            this.size = BaseScreen.toPixelSize(size);
        } else {
            this.size = size;
        }
        this.friction = friction;
        this.gravity = BaseScreen.getShortSide() * gravity;
        this.scaling = scaling;
        this.rgba = color;
        this.rotation = rotation;
        this.rotationSpeed = rotationSpeed;
        this.rotateWithMotion = false;
    }

    public void setUp(l texture, float x, float y, float life, float startDecay, float direction, float speed, int color, float size, float friction, float rotation, float rotationSpeed, float scaling, float gravity) {
        setUp(texture, x, y, 0.5f, 0.5f, life, startDecay, direction, speed, color, size, friction, rotation, rotationSpeed, scaling, gravity);
    }

    @Override
    public boolean update(float timeDelta) {
        x += vx * timeDelta;
        y += vy * timeDelta;
        size = Math.max(size + (scaling * timeDelta), 0);
        vx = vx * (1 - (friction * timeDelta));
        vy = vy * (1 - (friction * timeDelta));
        vy += gravity * timeDelta;
        if (rotateWithMotion) {
            rotation = (Angles.angleDegrees(vx, vy) + 90);
        } else {
            rotation += (rotationSpeed * timeDelta);
        }
        return super.update(timeDelta);
    }
}

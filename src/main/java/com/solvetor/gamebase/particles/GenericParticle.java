/*
 * A textured particle moves with a velocity scaled to the screen's short side, slows by friction
 * and accelerates vertically by gravity. Its size grows or shrinks by scaling, and it spins at a
 * fixed rate or turns to face its motion. setUp centres it on the given point and converts
 * fractional sizes to pixels. update advances motion and life. paint scales the colour by min(life
 * / startDecay, 1) and ends the particle by zeroing life once it is off screen.
 */
package com.solvetor.gamebase.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import app.ui.ShaderGroup;
import app.ui.color.ColorUtils;
import app.core.Angles;

import com.solvetor.gamebase.screens.BaseScreen;

public class GenericParticle extends Particle {
    public transient TextureRegion texture;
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
    /**
     * When set, paint fades the batch's current colour instead of rgba and restores that colour
     * afterwards.
     */
    public boolean useOriginalColour;
    /**
     * The batch's colour before a paint in the original colour, restored after it. Paints run one
     * at a time, so one copy serves every particle.
     */
    private static final Color batchColor = new Color();

    @Override
    public void paint(ShaderGroup batch) {
        Color startColor = Color.WHITE;
        if (useOriginalColour) {
            startColor = batchColor.set(batch.getColor());
            // The factor stays 1 until life drops below startDecay. With startDecay 0.5 and 0.25
            // life left, the colour is scaled by 0.5.
            batch.setPackedColor(ColorUtils.scaleColor(Color.rgba8888(startColor), Math.min(getLife() / startDecay, 1)));
        } else {
            batch.setPackedColor(ColorUtils.scaleColor(rgba, Math.min(getLife() / startDecay, 1)));
        }
        // Fits the region width to size pixels, and height uses the same factor to keep the aspect
        // ratio.
        float scale = size / texture.getRegionWidth();
        float maxSize = Math.max(texture.getRegionWidth(), texture.getRegionHeight());
        // Visibility is tested at the unscaled region size. Zeroing life makes the next update
        // return false, and the batch colour is restored before returning.
        if (!BaseScreen.isVisible(x, y, maxSize, maxSize)) {
            life = 0;
            if (useOriginalColour) {
                batch.setPackedColor(startColor.toFloatBits());
            }
            return;
        }
        batch.draw(texture, x, y, originX, originY, texture.getRegionWidth(), texture.getRegionHeight(), scale, scale, rotation
        );
        if (useOriginalColour) {
            batch.setPackedColor(startColor.toFloatBits());
        }
    }

    public void setUp(TextureRegion texture, float x, float y, float originX, float originY, float life, float startDecay, float direction, float speed, int color, float size, float friction, float rotation, float rotationSpeed, float scaling, float gravity) {
        this.texture = texture;
        // originX and originY arrive as fractions of the region, 0.5 being its centre, and are
        // stored in pixels.
        this.originX = (texture.getRegionWidth() * originX);
        this.originY = (texture.getRegionHeight() * originY);
        super.setUp(life);

        // Offsets by half the region so the given point becomes the region's centre.
        this.x = (x - (texture.getRegionWidth() * 0.5f));
        this.y = (y - (texture.getRegionHeight() * 0.5f));
        this.startDecay = startDecay;
        // Direction is in radians, and speed is a fraction of the short side per unit of
        // timeDelta.
        this.vx = MathUtils.cos(direction) * speed * BaseScreen.getShortSide();
        this.vy = MathUtils.sin(direction) * speed * BaseScreen.getShortSide();
        // Sizes below 1 are screen fractions converted by BaseScreen.toPixelSize; 1 or more are
        // pixels.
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
        // Each setUp clears rotateWithMotion, so callers must set it after setUp.
        this.rotateWithMotion = false;
    }

    /**
     * Same as the full setUp with the origin at the region's centre.
     */
    public void setUp(TextureRegion texture, float x, float y, float life, float startDecay, float direction, float speed, int color, float size, float friction, float rotation, float rotationSpeed, float scaling, float gravity) {
        setUp(texture, x, y, 0.5f, 0.5f, life, startDecay, direction, speed, color, size, friction, rotation, rotationSpeed, scaling, gravity);
    }

    @Override
    public boolean update(float timeDelta) {
        x += vx * timeDelta;
        y += vy * timeDelta;
        // Size never drops below 0.
        size = Math.max(size + (scaling * timeDelta), 0);
        // Friction removes a linear fraction per step. For example, friction 2 with timeDelta
        // 0.016 keeps 96.8% of the velocity.
        vx = vx * (1 - (friction * timeDelta));
        vy = vy * (1 - (friction * timeDelta));
        vy += gravity * timeDelta;
        if (rotateWithMotion) {
            // Turns the motion angle from Angles.angleDegrees a quarter turn.
            rotation = (Angles.angleDegrees(vx, vy) + 90);
        } else {
            rotation += (rotationSpeed * timeDelta);
        }
        return super.update(timeDelta);
    }
}

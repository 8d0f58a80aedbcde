/*
 * Draws a fading bolt of given thickness between two points. setUp stores the start point, length
 * and angle, and paint stretches the lightningBody region along that line with a lightningEnd cap
 * at each end. Alpha falls as life runs down.
 */
package com.solvetor.gamebase.particles;

import app.ui.ShaderGroup;
import app.ui.color.ColorUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import game.assets.GameAssets;

public class LightningParticle extends Particle {
    public float x;
    public float y;
    public float startLife;
    public float thickness;
    public float angle;
    public int colour;

    public float width;

    @Override
    public void paint(ShaderGroup batch) {
        paintOnce(batch);
    }

    public void setUp(float life, float x, float y, float toX, float toY, float thickness, Color color) {
        super.setUp(life);
        this.x = x;
        // Lowered by half the thickness; draw's origin at thickness * 0.5 puts the pivot back on
        // the start point.
        this.y = y - (0.5f * thickness);
        this.startLife = life;
        this.thickness = thickness;
        float xDistance = toX - x;
        // Uses the parameter y, not the lowered field.
        float yDistance = toY - y;
        this.colour = color.toIntBits();

        // A zero-length bolt gets no life, so its first update ends it.
        if (xDistance == 0 && yDistance == 0) {
            this.life = 0;
            return;
        }

        this.width = (float) Math.sqrt((xDistance * xDistance) + (yDistance * yDistance));

        // atan2 gives radians, converted to degrees for batch.draw.
        angle = MathUtils.atan2(yDistance, xDistance) * 180f / MathUtils.PI;
    }

    private void paintOnce(SpriteBatch batch) {
        // Alpha is life / startLife, capped at 1.
        batch.setPackedColor(ColorUtils.withAlpha(colour, Math.min(getLife() / startLife, 1)));
        batch.draw(GameAssets.getInstance().lightningBody, x, y, 0, thickness * 0.5f, width, thickness, 1, 1, angle);
        // The start cap is half the thickness wide and turned 180 degrees to face backwards.
        batch.draw(GameAssets.getInstance().lightningEnd, x, y, 0, thickness * 0.5f, thickness * 0.5f, thickness, 1, 1, angle + 180);
        // Drawn at x + width with originX -width, so it pivots on the start point and lands at the
        // far end.
        batch.draw(GameAssets.getInstance().lightningEnd, x + width, y, -width, thickness * 0.5f, thickness * 0.5f, thickness, 1, 1, angle);
    }
}

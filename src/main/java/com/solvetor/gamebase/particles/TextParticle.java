/*
 * Floating text drawn from a region that the OutlinedLabel owner renders and caches by key. setUp
 * builds the region once to centre the text on the given point, and paint reuses the cached region
 * or rebuilds it when missing. update moves the text vertically under gravity and damping. Opacity
 * rises over the first fifth of life and falls over the last fadePeriod fraction.
 */
package com.solvetor.gamebase.particles;

import app.ui.ShaderGroup;
import app.ui.color.ColorUtils;
import app.ui.text.OutlinedLabel;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

import com.solvetor.gamebase.screens.BaseScreen;

public class TextParticle extends Particle {
    public float x;
    public float y;
    public float gravity;
    public float yVelocity;
    public float friction;
    public String text;
    public OutlinedLabel.OutlineConfig fontSettings;
    public float maxTextWidth;
    public Object textureKey;
    public float startLife;
    public float fadePeriod;

    /**
     * textureKey is computed once after each setUp, which clears it.
     */
    private TextureRegion getTextureRegion(ShaderGroup batch) {
        fontSettings.build();
        if (maxTextWidth > 0) {
            // Wraps the text only when a positive maximum width is given.
            fontSettings.getOwner().layoutWithinWidth(text, maxTextWidth);
        }
        if (textureKey == null) {
            textureKey = fontSettings.getOwner().computeKey(text);
        }
        return fontSettings.getOwner().getOrCreateRegion(batch, textureKey, text, 0, Align.left, false);
    }


    @Override
    public void paint(ShaderGroup batch) {
        float progress = (getLife() / startLife);
        float opacity = 1;
        if (progress > 0.8) {
            // For example, progress 0.9 gives opacity 0.5, and fadePeriod 0.25 at progress 0.1
            // gives 0.4.
            opacity = (1 - progress) / 0.2f;
        } else if (progress < fadePeriod) {
            opacity = progress / fadePeriod;
        }
        // -1 sets every bit of the packed colour, which is white at full alpha in RGBA8888.
        batch.setPackedColor(ColorUtils.scaleColor(-1, opacity));
        TextureRegion texture = fontSettings.getOwner().getRegion(textureKey);
        batch.draw(texture == null ? getTextureRegion(batch) : texture, x, y);
    }

    @Override
    public boolean update(float timeDelta) {
        // Positive gravity, scaled by the short side in setUp, pulls downward.
        yVelocity -= gravity * timeDelta;
        // friction holds 1 minus the clamped input. For example, input 0.1 with timeDelta 0.02
        // multiplies the velocity by 0.9 × 1.02 = 0.918.
        yVelocity *= friction * (1 + timeDelta);
        y += yVelocity * timeDelta;
        return super.update(timeDelta);
    }

    public void setUp(String text, OutlinedLabel.OutlineConfig fontSettings, float maxTextWidth,
               float x, float y, float gravity, float friction, float life, float fadePeriod) {
        this.startLife = life;
        this.text = text;
        this.maxTextWidth = maxTextWidth;
        this.fontSettings = fontSettings;
        this.x = x;
        this.y = y;
        this.yVelocity = 0;
        this.gravity = BaseScreen.getShortSide() * gravity;
        this.friction = 1 - MathUtils.clamp(friction, 0, 1);
        this.textureKey = null;
        this.fadePeriod = fadePeriod;
        // Builds the region with a null batch to measure it, then centres the text on the given
        // point.
        TextureRegion texture = getTextureRegion(null);
        this.x = x - (texture.getRegionWidth() * 0.5f);
        this.y = y - (texture.getRegionHeight() * 0.5f);
        super.setUp(life);
    }
}

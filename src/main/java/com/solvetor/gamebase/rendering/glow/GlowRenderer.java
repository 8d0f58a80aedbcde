/*
 * Builds blurred glow images in three stages across caches. The caller draws the source into a
 * reserved area of the primary cache; createGlow then runs it through the glow shader into the
 * secondary cache and blurs that result into the cache named by outputCacheKey. computeBounds must
 * come before beginPrimary and createGlow, which share the bounds and batch fields. Both temporary
 * caches are requested at no less than the longer screen side.
 */
package com.solvetor.gamebase.rendering.glow;

import app.cache.CacheRegistry;
import app.ui.ShaderGroup;
import app.core.MathHelper;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solvetor.gamebase.screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;

public class GlowRenderer {
    /**
     * Shared instance created on first getInstance(); the check is not synchronized.
     */
    public static GlowRenderer instance;
    public ShaderGroup batch;

    public final Rectangle bounds = new Rectangle();

    public static GlowRenderer getInstance() {
        if (instance == null) {
            instance = new GlowRenderer();
        }

        return instance;
    }

    // 1/54 of the short screen side
    public static float unitSize() {
        // A short side of 1080 gives 20.
        return BaseScreen.getShortSide() * 0.018518519f;
    }

    /**
     * Reserves the area with one unitSize of padding on each side and shifts the result inward by
     * one unit, so drawing at bounds leaves a clear border. The rectangle is copied because
     * reserveRect returns a shared one.
     */
    public Rectangle computeBounds(float width, float height) {
        bounds.set(getPrimaryCache().reserveRect(width, height, unitSize(), unitSize(), unitSize(), unitSize()));
        bounds.x += unitSize();
        bounds.y += unitSize();
        return bounds;
    }

    /**
     * Requested size is max(GL max texture size / 4, long side): a 4096 limit on a 1920-wide
     * screen asks for 1920.
     */
    public final GlowCache getSecondaryCache() {
        return CacheRegistry.getTextureWithSize("temp-2", Math.max(GlowCache.queryMaxSize() / 4, BaseScreen.getLongSide()));
    }

    public final void resetCaches(SpriteBatch parent) {
        getPrimaryCache().renderReset(parent);
        getSecondaryCache().renderReset(parent);
    }

    /**
     * The returned batch is kept in the batch field, and the caller draws the source with it.
     */
    public ShaderGroup beginPrimary(ShaderGroup parent) {
        return batch = getPrimaryCache().begin(parent);
    }

    public final GlowCache getPrimaryCache() {
        return CacheRegistry.getTextureWithSize("temp-1", Math.max(GlowCache.queryMaxSize() / 4, BaseScreen.getLongSide()));
    }

    /**
     * Reads bounds from the last computeBounds(), and expects the primary cache to be open from
     * beginPrimary(). Both temp caches are wiped afterwards, so only the returned region survives.
     */
    public GlowRegion createGlow(Object key, String outputCacheKey, float size, float alpha, float blurRadius) {
        size *= BaseScreen.getUnitScale();
        blurRadius *= BaseScreen.getUnitScale();

        // Divides the glow shader's width and height inputs, with sizes below 1 treated as 1: size
        // 4 on a 2048 buffer passes 512.
        final float scaleReduce = MathHelper.max(1f, size);

        GlowCache primary = getPrimaryCache();
        GlowCache secondary = getSecondaryCache();

        // Takes the padded area; bounds minus one unit gives back the reserved corner.
        GlowRegion region = primary.addRegion(null, bounds.x - unitSize(), bounds.y - unitSize(), bounds.width + unitSize() * 2, bounds.height + unitSize() * 2, 0, 0, 0, 0);

        Rectangle glowRect = secondary.reserveRect(bounds.width + unitSize() * 2, bounds.height + unitSize() * 2, 0, 0, 0, 0);

        int w = primary.getBuffer().getWidth();
        int h = primary.getBuffer().getHeight();

        // Closing the primary resumes any parent batch, and the secondary's begin pauses it again.
        batch = secondary.begin(primary.end());

        batch.setShader(CacheRegistry.getBatch().getGlow());
        CacheRegistry.getBatch().getGlow().setUniformf("width", w / scaleReduce);
        CacheRegistry.getBatch().getGlow().setUniformf("height", h / scaleReduce);

        batch.draw(region, glowRect.x, glowRect.y, glowRect.width, glowRect.height);

        GlowRegion blurRegion = secondary.addRegion(null, glowRect.x, glowRect.y, glowRect.width, glowRect.height, 0, 0, 0, 0);

        SpriteBatch parent = secondary.end();
        secondary = CacheRegistry.getTexture(outputCacheKey);

        glowRect = secondary.reserveRect(bounds.width + unitSize() * 2, bounds.height + unitSize() * 2, 0, 0, 0, 0);

        batch = secondary.begin(parent);

        // Additive blending with the alpha tint makes both blur passes add up in the output.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        batch.setColor(1, 1, 1, alpha);

        batch.setShader(CacheRegistry.getBatch().getBlur());
        CacheRegistry.getBatch().getBlur().setUniformf("dir", 1f, 0f);
        CacheRegistry.getBatch().getBlur().setUniformf("resolution", w);
        CacheRegistry.getBatch().getBlur().setUniformf("radius", blurRadius);
        batch.draw(blurRegion, glowRect.x, glowRect.y, glowRect.width, glowRect.height);

        // Flushed so the horizontal draw is rendered before the direction uniform changes.
        batch.flush();

        CacheRegistry.getBatch().getBlur().setUniformf("dir", 0f, 1f);
        batch.draw(blurRegion, glowRect.x, glowRect.y, glowRect.width, glowRect.height);

        batch.flush();

        // Restores default blending and colour on the shared batch.
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setColor(Color.WHITE);

        // Both temporary caches are wiped while the parent batch is paused; the glow pixels
        // survive only in the output cache.
        resetCaches(secondary.end());

        // Recorded after end(), so it only stores coordinates; the key lets the region be looked
        // up in the output cache.
        return secondary.addRegion(key, glowRect);
    }
}

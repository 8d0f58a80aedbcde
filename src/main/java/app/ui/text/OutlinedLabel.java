/*
 * Draws text through a shader with boldness and smoothing uniforms in up to three passes: an
 * offset shadow, an outline and the fill. It can keep each rendered string as a region in a
 * GlowCache, so later frames draw one textured quad. draw derives a key from the string, font size
 * and colors; drawCached looks the region up, renders it with renderRegion when it is absent, and
 * places it with drawRegion. When caching is off, the text does not fit, or the cached path
 * throws, the text goes straight through drawLayout, and a throw also turns caching off for this
 * label.
 */
package app.ui.text;

import app.cache.CacheRegistry;
import app.logging.ErrorReporter;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.rendering.glow.GlowCache;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.NumberUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

import java.util.Objects;

public class OutlinedLabel extends TextLabel {

    public final String text;
    public final Rectangle bounds;

    /**
     * Not drawn as a background: drawCached stores the batch color here before fading a cached
     * region and sets it back afterwards.
     */
    public Color backgroundColor = new Color(Color.WHITE);
    /**
     * Copied from OutlineConfig.outlineSize; a nonzero value enables the outline pass, and
     * prepareBatch adds it to boldness for u_boldness.
     */
    public float outlineWidth;
    public Color outlineColor = new Color(Color.CLEAR);
    /**
     * Set to false for good after any exception in the cached path; nothing in this class sets it
     * back to true.
     */
    public boolean cacheEnabled = true;
    /**
     * Label opacity multiplied into every pass, taken from OutlineConfig.opacity by
     * configureOutline.
     */
    public float alpha = 1.0f;
    public float boldness;

    /**
     * text only selects this label's GlowCache through CacheRegistry.getTexture; the string that
     * gets drawn is passed to draw separately.
     */
    public OutlinedLabel(String text) {
        bounds = new Rectangle();
        this.text = text;
    }

    /**
     * Config with outline, boldness and opacity added; build hands it to the owner's configure and
     * casts the returned label.
     */
    public static class OutlineConfig extends Config {
        public float boldness = 0f;
        public float outlineSize = 0.18f;
        public Color outlineColor = new Color(-1);
        public float opacity = 1f;

        public static float getOpacity(OutlineConfig outlineConfig) {
            return outlineConfig.opacity;
        }

        public OutlinedLabel getOwner() {
            return (OutlinedLabel) owner;
        }

        public void setOpacity(float val) {
            this.opacity = val;
        }

        @Override
        public OutlinedLabel build() {
            return (OutlinedLabel) owner.configure(this);
        }
    }

    @Override
    public GlyphLayout draw(SpriteBatch batch, CharSequence str, float x, float y, float wrapWidth, int align, boolean wrap,
            boolean useCache) {
        // The key ignores position and alignment, and the wrap width unless wrapping; see computeKey.
        Object key = (Long) (computeKey(str) ^ (wrap ? NumberUtils.floatToIntBits(wrapWidth) : 0));

        return drawCached(batch, key, str, x, y, wrapWidth, align, wrap, useCache);
    }

    /**
     * Looked up by text on every call rather than stored on the label.
     */
    public GlowCache getCache() {
        return CacheRegistry.getTexture(text);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Changes the scale on the font's BitmapFontData, so every label drawing with the same
     * BitmapFont sees the change.
     */
    public void setFontScale(float scale) {
        font.getData().setScale(scale, scale);
    }

    /**
     * Fills a fresh OutlineConfig with label as its owner, so build() on it applies the settings
     * back to that label.
     */
    public static OutlineConfig createConfig(OutlinedLabel label, com.badlogic.gdx.graphics.g2d.BitmapFont regular, float size,
            float boldness, Color fontColor, Color shadowColor,
            float offsetX, float offsetY, float outlineSize,
            Color outlineColor) {
        OutlineConfig config = new OutlineConfig();
        configure(label, regular, size, boldness, fontColor, shadowColor, offsetX, offsetY, outlineSize, outlineColor, config);
        return config;
    }

    /**
     * Color.mul scales all four channels, so alpha 0.5 halves red, green and blue as well as
     * alpha.
     */
    public void applyTextStyle(SpriteBatch batch) {
        font.setColor(fontColor);
        font.getColor().mul(alpha);
    }

    /**
     * Colors are copied into the config's own Color objects with set, so later changes to the
     * arguments don't reach the config.
     */
    public static OutlineConfig configure(OutlinedLabel label, com.badlogic.gdx.graphics.g2d.BitmapFont regular,
            float size, float boldness, Color fontColor, Color shadowColor,
            float offsetX, float offsetY, float outlineSize,
            Color outlineColor, OutlineConfig config) {
        config.owner = label;
        config.fontRef = regular;
        // config.opacity keeps its default of 1 on this path.
        config.boldness = boldness;
        config.scale = size;
        config.color.set(fontColor);
        config.shadowColor.set(shadowColor);
        config.paddingX = offsetX;
        config.paddingY = offsetY;
        config.outlineSize = outlineSize;
        config.outlineColor.set(outlineColor);
        return config;
    }

    public GlowRegion getRegion(Object key) {
        return getCache().getRegion(key);
    }

    /**
     * Lays out and renders the string only when key has no region yet; otherwise the stored region
     * comes back and layout is left untouched.
     */
    public GlowRegion getOrCreateRegion(ShaderGroup batch,
            Object key, CharSequence string, float width, int align, boolean wrap) {

        GlowRegion region = getRegion(key);
        if (region == null) {
            layout.setText(font, string, font.getColor(), width, align, wrap);
            region = renderRegion(batch, string, width, align, wrap, measureLayout(layout),
                    key);

        }
        return region;
    }

    /**
     * Same as the full overload with useCache set to true.
     */
    public GlyphLayout drawCached(SpriteBatch batch,
            Object key, CharSequence string, float x, float y, float wrapWidth, int align,
            boolean wrap) {
        return drawCached(batch, key, string, x, y, wrapWidth, align, wrap, true);
    }

    public GlyphLayout drawCached(SpriteBatch batch,
            Object key, CharSequence string, float x, float y, float wrapWidth, int align,
            boolean wrap, boolean useCache) {
        // Null or empty text leaves layout empty and draws nothing.
        if (string == null || string.length() == 0) {
            layout.setText(font, "");
            return layout;
        }
        // Caching needs both the per-call flag and the label's cacheEnabled.
        if (useCache && cacheEnabled) {
            try {
                // Layout comes first because measureLayout reads it and canFit needs its size; it
                // is also the value returned after a cached draw.
                layout.setText(font, string, font.getColor(), wrapWidth, align, wrap);
                Rectangle rect = measureLayout(layout);
                // canFit receives the same size and padding arguments that renderRegion later
                // passes to reserveRect.
                if (!getCache().canFit(
                        layout.width, rect.height, style.padLeft, style.padTop, style.padBottom,
                        style.padRight)) {
                    // can't fit. draw directly
                } else {
                    GlowRegion region = getCache().getRegion(key);
                    if (region == null) {
                        region = renderRegion(batch, string,
                                wrapWidth, align, wrap,
                                rect, key);
                    }
                    Color batchColor = batch.getColor();
                    this.backgroundColor.set(batchColor);
                    // Setting every channel to alpha fades the region uniformly, because the
                    // region was rendered at alpha 1. The draw below passes a top edge that
                    // drawRegion lowers by contentHeight and padBottom, so for center and right
                    // alignment the quad's bottom ends at y + rect.y + style.ascent.
                    batch.setColor(alpha, alpha, alpha, alpha);
                    // draw
                    drawRegion(batch, x, y + rect.y + rect.height + style.ascent + style.padBottom,
                            rect.width, rect.height, wrapWidth, align,
                            region);
                    // Puts back the color saved above so later draws on this batch aren't faded.
                    batch.setColor(backgroundColor);
                    return layout;
                }
            } catch (Exception ex) {
                // The error is reported, the cache buffers are released and caching is switched
                // off before the code falls through to the direct draw.
                ErrorReporter.handle(ex, true);
                try {
                    getCache().releaseBuffers();
                } catch (Exception e) {
                    // swallow exception due to the nature of this disabling
                    // the cache.
                }
                cacheEnabled = false;
                // The direct draw needs a drawing batch, so the batch is begun again if the failed
                // cache work left it stopped.
                if (!batch.isDrawing()) {
                    batch.begin();
                }
            }
        }
        // Direct path: prepareBatch installs the text shader and its uniforms, drawLayout runs
        // every pass, and setShader(null) returns the batch to its default shader.
        prepareBatch(batch);
        layout = drawLayout(x, y, string, wrapWidth, align, wrap, batch);
        batch.setShader(null);
        return layout;
    }

    /**
     * Label alpha is not in the key because cached regions are rendered at alpha 1 and faded when
     * drawn.
     */
    public long computeKey(CharSequence str) {
        // The upper 32 bits hold the string hash (0 for null) and the lower bits a hash of
        // fontSize, outline color and font color, in that order, so swapped colors give another key.
        long hash = ((long) Objects.hashCode(str)) << 32;
        hash |= ((NumberUtils.floatToIntBits(fontSize) * 31 + outlineColor.hashCode()) * 31
                + font.getColor().hashCode()) & 0xFFFFFFFFL;
        return hash;
    }

    /**
     * Reserves room in the cache, draws the string into it through the batch that cache.begin
     * returns, then records that room as the region for key.
     */
    public final GlowRegion renderRegion(SpriteBatch batch, CharSequence str, float maxWidth, int align, boolean wrap,
            Rectangle rect,
            Object key) {
        float originalAlpha = alpha;
        // Forcing alpha to 1 stores the region opaque; drawCached applies the real alpha when it
        // draws the region.
        this.alpha = 1f;
        GlowCache cache = getCache();
        Rectangle regionBounds = cache.reserveRect(rect.width, rect.height,
                style.padLeft, style.padTop, style.padBottom, style.padRight);

        SpriteBatch internal = cache.begin(batch);
        // modify batch to be the real deal w/ a shader
        prepareBatch(internal);
        // A source factor of one with one minus source alpha is premultiplied-alpha blending, so
        // the overlapping passes combine inside the region.
        internal.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Horizontal slack between padded content and maxWidth. Width 100 with padding 4 and 4
        // against maxWidth 120 gives -12, so center shifts by -6 and right by the full -12.
        float slack = rect.width + style.padLeft
                + style.padRight - maxWidth;

        // In every branch the vertical offset -rect.y - style.ascent undoes the +rect.y +
        // style.ascent that drawCached adds when placing the region.
        if (align == Align.center) {
            layout = drawLayout(regionBounds.x + slack * 0.5f,
                    regionBounds.y - rect.y - style.ascent,
                    str, maxWidth, align, wrap, internal);
        } else if (align == Align.right) {
            layout = drawLayout(slack + (regionBounds.x - style.padRight),
                    regionBounds.y - rect.y - style.ascent,
                    str, maxWidth, align, wrap, internal);
        } else {
            // Left alignment starts padLeft inside the reserved area, which the last branch of
            // drawRegion takes off again through region.padLeft.
            layout = drawLayout(regionBounds.x + style.padLeft,
                    regionBounds.y - rect.y - style.ascent,
                    str, maxWidth, align, wrap, internal);
        }

        cache.end();
        GlowRegion region = cache.addRegion(key,
                regionBounds.x, regionBounds.y,
                rect.width, rect.height, style.padLeft, style.padTop,
                style.padBottom, style.padRight);
        this.alpha = originalAlpha;
        return region;
    }

    public void drawRegion(SpriteBatch batch,
            float drawX, float drawY,
            float contentWidth, float contentHeight,
            float containerWidth,
            int align,
            GlowRegion region) {
        // Every quad is the content plus padding on both sides. Align.center splits the
        // spare containerWidth evenly, and Align.right puts all of it on the left.
        if (align == Align.center) {
            // For example, containerWidth 200, contentWidth 120 and padLeft 4 put the quad at
            // drawX + 36.
            batch.draw(region,
                    drawX + (containerWidth - contentWidth) * 0.5f - style.padLeft,
                    drawY - contentHeight - style.padBottom,
                    contentWidth + style.padLeft + style.padRight,
                    contentHeight + style.padTop + style.padBottom);
        } else if (align == Align.right) {
            // With the same numbers, the right branch starts at drawX + 76.
            batch.draw(region, drawX + containerWidth - contentWidth - style.padLeft, drawY - contentHeight - style.padBottom,
                    contentWidth + style.padLeft + style.padRight,
                    contentHeight + style.padTop + style.padBottom);
        } else {
            // Other alignments offset by the region's padLeft and padBottom instead of the style
            // padding.
            batch.draw(region, drawX - region.padLeft, drawY - contentHeight - region.padBottom,
                    contentWidth + style.padLeft + style.padRight,
                    contentHeight + style.padTop + style.padBottom);
        }
    }

    /**
     * Returns the shared bounds field, so each call overwrites the rectangle that earlier callers
     * hold. With no lines, height is -font.getDescent() and bottom is 0.
     */
    public Rectangle measureLayout(GlyphLayout localLayout) {
        float height = -this.font.getDescent();
        float bottom = 0;
        if (localLayout.runs.size > 0) {
            GlyphLayout.GlyphRun run = localLayout.runs
                    .get(0);
            for (int i = 0; i < run.glyphs.size; i++) {
                com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph glyph = run.glyphs
                        .get(i);
                // Height is the tallest glyph of the first line scaled by font.getScaleY(), but never less
                // than -font.getDescent().
                height = Math.max((glyph.yoffset + glyph.height) * this.font.getScaleY(), height);
            }

            run = localLayout.runs
                    .get(localLayout.runs.size - 1);
            float lowestY = 0;
            for (int i = 0; i < run.glyphs.size; i++) {
                com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph glyph = run.glyphs
                        .get(i);
                // bottom comes from the lowest glyph yoffset on the last line, never above 0, plus that
                // line's y.
                lowestY = Math.min(glyph.yoffset * this.font.getScaleY(), lowestY);
            }
            // Adding the last run's y moves that line's lowest point into layout coordinates, so
            // bottom takes every line above it into account.
            bottom = lowestY +
                    localLayout.runs.get(localLayout.runs.size - 1).y;
        }
        // For example, a tallest glyph of 30, bottom -40, padTop 2 and padBottom 2 give a height
        // of 66.
        bounds.height = height - bottom - style.padTop - style.padBottom;
        bounds.width = localLayout.width;
        bounds.x = 0;
        // drawCached and renderRegion use this as rect.y when placing text vertically.
        bounds.y = bottom;
        return bounds;
    }

    public final GlyphLayout drawLayout(float x, float y,
            CharSequence string, float wrapWidth, int align, boolean wrap, SpriteBatch batch) {
        // Every pass is faded by fontColor alpha times label alpha.
        float effectiveAlpha = fontColor.a * alpha;
        // The offset pass runs only when shadowColor has positive alpha, and it is shifted by
        // font.getCapHeight() times offsetX and offsetY. The font color is then set back from fontColor.
        if (this.shadowColor.a > 0) {
            font.setColor(shadowColor.r * effectiveAlpha,
                    shadowColor.g * effectiveAlpha,
                    shadowColor.b * effectiveAlpha,
                    shadowColor.a * effectiveAlpha);

            // A cap height of 20 with offsetX 0.1 shifts the shadow 2 units right.
            font.draw(batch, string,
                    x + font.getCapHeight() * offsetX,
                    y + font.getCapHeight() * offsetY,
                    wrapWidth, align, wrap);

            font.setColor(fontColor);
        }

        // The outline pass runs only when outlineWidth is nonzero and is drawn unshifted. Boldness
        // then goes to batch.getShader() after batch.flush().
        if (outlineWidth != 0) {
            // outline
            font.setColor(outlineColor.r * effectiveAlpha,
                    outlineColor.g * effectiveAlpha,
                    outlineColor.b * effectiveAlpha,
                    outlineColor.a * effectiveAlpha);

            font.draw(batch, string,
                    x,
                    y,
                    wrapWidth, align, wrap);

            // The flush draws the queued shadow and outline quads with the u_boldness that
            // prepareBatch set, outlineWidth plus boldness; only after that is the fill's own
            // value set for the fill quads.
            batch.flush();
            applyBoldness(batch.getShader());
        }

        // applyTextStyle is overridable; ShadowLabel switches to its gradient shader here, so only
        // the fill pass uses that shader.
        applyTextStyle(batch);
        // The fill pass's GlyphLayout is returned, and both callers here store it in layout.
        return font.draw(batch, string,
                x,
                y,
                wrapWidth, align, wrap);
    }

    public void applyBoldness(ShaderProgram shader) {
        // Fonts whose font.getScaleY() is below 0.3 get an extra 0.015 boldness.
        if (font.getScaleY() < 0.3f) {
            shader.setUniformf("u_boldness", boldness + 0.015f);
        } else {
            shader.setUniformf("u_boldness", boldness);
        }
    }

    /**
     * Delegates to configureOutline, which casts to OutlineConfig, so a plain Config fails with
     * ClassCastException.
     */
    @Override
    public TextLabel configure(Config config) {
        return configureOutline(config);
    }

    public OutlinedLabel configureOutline(Config config) {
        OutlineConfig outlineConfig = (OutlineConfig) config;
        // Base settings go first, including font, colors and setTextScale; the outline fields are
        // copied after them.
        super.configure(config);
        outlineWidth = outlineConfig.outlineSize;
        boldness = outlineConfig.boldness;
        outlineColor.set(outlineConfig.outlineColor);
        alpha = OutlineConfig.getOpacity(outlineConfig);
        return this;
    }

    @Override
    public void prepareBatch(SpriteBatch batch) {
        // super.prepareBatch installs getShader() on the batch and copies the font color into
        // fontColor before the uniforms are set.
        super.prepareBatch(batch);
        // Shadow and outline passes draw with outlineWidth plus boldness; smoothing is 0.05
        // divided by scaleY, for example 0.1 at scale 0.5.
        getShader().setUniformf("u_boldness", outlineWidth + boldness);
        getShader().setUniformf("u_smoothing", 0.05f / font.getScaleY());

    }

    @Override
    public ShaderProgram getShader() {
        // Looked up on each call from the registry's batch.
        return CacheRegistry.getBatch().getTextShader();
    }

}

package app.ui.text;

import app.cache.CacheRegistry;
import app.logging.ErrorReporter;
import app.ui.ShaderGroup;
import c.f.c.r.glow.GlowCache;
import c.f.c.r.glow.GlowRegion;
import c.c.a.o.b_2;
import c.c.a.o.n.d_2;
import c.c.a.o.n.j;
import c.c.a.o.p.q;
import c.c.a.s.r;

import com.badlogic.gdx.math.Rectangle;

public class OutlinedLabel extends TextLabel {

    /**
     * Key into CacheRegistry.getTexture, so labels built with the same text share one glow cache.
     */
    public final String text;
    public final Rectangle bounds;

    public b_2 backgroundColor = new b_2(b_2.e);
    public float outlineWidth;
    public b_2 outlineColor = new b_2(b_2.k);
    /**
     * Set to false after the first cache failure and never set back to true in this class.
     */
    public boolean cacheEnabled = true;
    public float alpha = 1.0f;
    public float boldness;

    public OutlinedLabel(String icon) {
        bounds = new Rectangle();
        this.text = icon;
    }

    public static class OutlineConfig extends Config {
        public float shadowOffset = 0f;
        public float outlineSize = 0.18f;
        public b_2 outlineColor = new b_2(-1);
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
    public d_2 draw(j batch, CharSequence str, float x, float y, float wrapWidth, int align, boolean wrap,
            boolean useCache) {
        // The key ignores position, wrap width and alignment; see computeKey.
        Object key = (Long) computeKey(str);

        return drawCached(batch, key, str, x, y, wrapWidth, align, wrap, useCache);
    }

    public GlowCache getCache() {
        return CacheRegistry.getTexture(text);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha2) {
        this.alpha = alpha2;
    }

    public void setFontScale(float scale) {
        font.o().a(scale, scale);
    }

    public static OutlineConfig create(OutlinedLabel label, c.c.a.o.n.b_2 regular, float size,
            float opacity, b_2 offsetColor, b_2 inner,
            float offsetX, float offsetY, float outlineSize,
            b_2 outlineColor) {
        OutlineConfig config = new OutlineConfig();
        configure(label, regular, size, opacity, offsetColor, inner, offsetX, offsetY, outlineSize, outlineColor, config);
        return config;
    }

    public void applyTextStyle(j batch) {
        font.a(shadowColor);
        font.n().a(alpha);
    }

    public static OutlineConfig configure(OutlinedLabel label, c.c.a.o.n.b_2 regular,
            float size, float opacity, b_2 offsetColor, b_2 inner,
            float offsetX, float offsetY, float outlineSize,
            b_2 outlineColor, OutlineConfig config) {
        config.owner = label;
        config.fontRef = regular;
        // The opacity argument lands in shadowOffset, which configureOutline turns into boldness.
        // config.opacity keeps its default of 1 on this path.
        config.shadowOffset = opacity;
        config.scale = size;
        config.color.a(offsetColor);
        config.shadowColor.a(inner);
        config.paddingX = offsetX;
        config.paddingY = offsetY;
        config.outlineSize = outlineSize;
        config.outlineColor.a(outlineColor);
        return config;
    }

    public GlowRegion getRegion(Object text2) {
        return getCache().getRegion(text2);
    }

    public GlowRegion getOrCreateRegion(ShaderGroup batch,
            Object key, CharSequence string, float width, int align, boolean wrapwith) {

        // null means the key has no cached region yet.
        GlowRegion region = getRegion(key);
        if (region == null) {
            layout.a(font, string, font.n(), width, align, wrapwith);
            region = renderRegion(batch, string, width, align, wrapwith, measureLayout(layout),
                    key);

        }
        return region;
    }

    public d_2 drawCached(j batch,
            Object key, CharSequence string, float x, float y, float wrapWidth, int align,
            boolean wrap) {
        return drawCached(batch, key, string, x, y, wrapWidth, align, wrap, true);
    }

    public d_2 drawCached(j batch,
            Object key, CharSequence string, float x, float y, float wrapWidth, int align,
            boolean wrap, boolean useCache) {
        // Null or empty text draws nothing. The layout is reset to "" so callers still get an
        // empty layout.
        if (string == null || string.length() == 0) {
            layout.a(font, "");
            return layout;
        }
        if (useCache && cacheEnabled) {
            try {
                layout.a(font, string, font.n(), wrapWidth, align, wrap);
                Rectangle rect = measureLayout(layout);
                // When the cache can't hold the padded size, execution falls through to the direct
                // draw below.
                if (!getCache().canFit(
                        layout.b, rect.height, style.h, style.e, style.g,
                        style.f)) {
                    // can't fit. draw directly
                } else {
                    GlowRegion region = getCache().getRegion(key);
                    if (region == null) {
                        region = renderRegion(batch, string,
                                wrapWidth, align, wrap,
                                rect, key);
                    }
                    // The batch color is saved, replaced by alpha in every channel for the cached
                    // draw, and restored right after.
                    b_2 batchColor = batch.r();
                    this.backgroundColor.a(batchColor);
                    batch.a(alpha, alpha, alpha, alpha);
                    // draw
                    drawRegion(batch, x, y + rect.y + rect.height + style.k + style.g,
                            rect.width, rect.height, wrapWidth, align,
                            region);
                    batch.a(backgroundColor);
                    return layout;
                }
            } catch (Exception ex) {
                // Any failure is reported, the buffers are released and the cache is disabled for
                // this label. Drawing then falls through to the direct path.
                ErrorReporter.handle(ex, true);
                try {
                    getCache().releaseBuffers();
                } catch (Exception e) {
                    // swallow exception due to the nature of this disabling
                    // the cache.
                }
                cacheEnabled = false;
                if (!batch.v()) {
                    batch.m();
                }
            }
        }
        prepareBatch(batch);
        layout = drawLayout(x, y, string, wrapWidth, align, wrap, batch);
        batch.a((q) null);
        return layout;
    }

    public long computeKey(CharSequence str) {
        // The upper 32 bits hold the string hash and the lower bits a weighted sum of fontSize,
        // outline color and font color. Keys match whenever those agree; for example, red 1 with
        // green 0 weighs the same as red 0 with green 0.5.
        long hash = ((long) str.hashCode()) << 32;
        hash |= r.a(fontSize + outlineColor.a + outlineColor.b * 2
                + outlineColor.c_4 * 3 + outlineColor.d +
                font.n().a +
                font.n().b * 2 +
                font.n().c_4 * 3 + font.n().d
                );
        return hash;
    }

    public final GlowRegion renderRegion(j batch, CharSequence str, float maxWidth, int align, boolean wrap,
            Rectangle rect,
            Object key) {
        // Regions are rendered into the cache at full opacity. Label alpha is applied later
        // through the batch color in drawCached, and the field is restored at the end.
        float originalAlpha = alpha;
        this.alpha = 1f;
        GlowCache cache = getCache();
        Rectangle regionBounds = cache.allocate(rect.width, rect.height,
                style.h, style.e, style.g, style.f);

        // Drawing goes to the cache's batch between begin and end, and end must come before
        // addRegion records the region.
        j internal = cache.begin(batch);
        // modify batch to be the real deal w/ a shader
        prepareBatch(internal);
        internal.a(1, 771);

        // Horizontal slack between padded content and maxWidth. Width 100 with padding 4 and 4
        // against maxWidth 120 gives -12, so align 1 shifts by -6 and align 16 by the full -12.
        float rendProcessRtAnchorWorks = rect.width + style.h
                + style.f - maxWidth;

        if (align == 1) {
            layout = drawLayout(regionBounds.x + rendProcessRtAnchorWorks * 0.5f,
                    regionBounds.y - rect.y - style.k,
                    str, maxWidth, align, wrap, internal);
        } else if (align == 16) {
            layout = drawLayout(rendProcessRtAnchorWorks + (regionBounds.x - style.f),
                    regionBounds.y - rect.y - style.k,
                    str, maxWidth, align, wrap, internal);
        } else {
            layout = drawLayout(regionBounds.x + style.h,
                    regionBounds.y - rect.y - style.k,
                    str, maxWidth, align, wrap, internal);
        }

        cache.end();
        GlowRegion region = cache.addRegion(key,
                regionBounds.x, regionBounds.y,
                rect.width, rect.height, style.h, style.e,
                style.g, style.f);
        this.alpha = originalAlpha;
        return region;
    }

    public void drawRegion(j batch,
            float drawX, float drawY,
            float contentWidth, float contentHeight,
            float containerWidth,
            int align,
            GlowRegion region) {
        // Every quad is the content plus padding on both sides. Align 1 splits the spare
        // containerWidth evenly, and align 16 puts all of it on the left.
        if (align == 1) {
            batch.a(region,
                    drawX + (containerWidth - contentWidth) * 0.5f - style.h,
                    drawY - contentHeight - style.g,
                    contentWidth + style.h + style.f,
                    contentHeight + style.e + style.g);
        } else if (align == 16) {
            batch.a(region, drawX + containerWidth - contentWidth - style.h, drawY - contentHeight - style.g,
                    contentWidth + style.h + style.f,
                    contentHeight + style.e + style.g);
        } else {
            // Other alignments offset by the region's radiusX and radiusY instead of the style
            // padding.
            batch.a(region, drawX - region.radiusX, drawY - contentHeight - region.radiusY,
                    contentWidth + style.h + style.f,
                    contentHeight + style.e + style.g);
        }
    }

    /**
     * Returns the shared bounds field, so each call overwrites the rectangle that earlier callers
     * hold. With no lines, height is -font.p() and bottom is 0.
     */
    public Rectangle measureLayout(d_2 localLayout) {
        float height = -this.font.p();
        float bottom = 0;
        if (localLayout.a.d > 0) {
            d_2.a_2 firstCell = (d_2.a_2) localLayout.a
                    .get(0);
            for (int i = 0; i < firstCell.a.d; i++) {
                c.c.a.o.n.b_2.b_3 glpyh = (c.c.a.o.n.b_2.b_3) firstCell.a
                        .get(i);
                // Height is the tallest glyph of the first line scaled by font.t(), but never less
                // than -font.p().
                height = Math.max((glpyh.k + glpyh.e) * this.font.t(), height);
            }

            firstCell = (d_2.a_2) localLayout.a
                    .get(localLayout.a.d - 1);
            float firstX = 0;
            for (int i = 0; i < firstCell.a.d; i++) {
                c.c.a.o.n.b_2.b_3 glpyh = (c.c.a.o.n.b_2.b_3) firstCell.a
                        .get(i);
                // bottom comes from the lowest glyph k on the last line, never above 0, plus that
                // line's d.
                firstX = Math.min(glpyh.k * this.font.t(), firstX);
            }
            bottom = firstX +
                    ((d_2.a_2) localLayout.a.get(localLayout.a.d - 1)).d;
        }
        bounds.height = height - bottom - style.e - style.g;
        bounds.width = localLayout.b;
        bounds.x = 0;
        bounds.y = bottom;
        return bounds;
    }

    public final d_2 drawLayout(float x, float y,
            CharSequence string, float wrapWidth, int align, boolean wrap, j batch) {
        // Every pass is faded by shadowColor alpha times label alpha.
        float effectiveAlpha = shadowColor.d * alpha;
        // The offset pass runs only when color has positive alpha, and it is shifted by font.m()
        // times offsetX and offsetY. The font color is then set back from shadowColor.
        if (this.color.d > 0) {
            font.a(color.a * effectiveAlpha,
                    color.b * effectiveAlpha,
                    color.c_4 * effectiveAlpha,
                    color.d * effectiveAlpha);

            font.a(batch, string,
                    x + font.m() * offsetX,
                    y + font.m() * offsetY,
                    wrapWidth, align, wrap);

            font.a(shadowColor);
        }

        // The outline pass runs only when outlineWidth is nonzero and is drawn unshifted. Boldness
        // then goes to batch.s() after batch.o().
        if (outlineWidth != 0) {
            // outline
            font.a(outlineColor.a * effectiveAlpha,
                    outlineColor.b * effectiveAlpha,
                    outlineColor.c_4 * effectiveAlpha,
                    outlineColor.d * effectiveAlpha);

            font.a(batch, string,
                    x,
                    y,
                    wrapWidth, align, wrap);

            batch.o();
            applyBoldness(batch.s());
        }

        // The final pass takes its colors from applyTextStyle, which subclasses override, and its
        // layout is the one returned.
        applyTextStyle(batch);
        return font.a(batch, string,
                x,
                y,
                wrapWidth, align, wrap);
    }

    public void applyBoldness(q shader) {
        // Fonts whose font.t() is below 0.3 get an extra 0.015 boldness.
        if (font.t() < 0.3f) {
            shader.a("u_boldness", boldness + 0.015f);
        } else {
            shader.a("u_boldness", boldness);
        }
    }

    @Override
    public TextLabel configure(Config config) {
        return configureOutline(config);
    }

    public OutlinedLabel configureOutline(Config config) {
        // The cast comes first, so a wrong config type fails before any field changes.
        OutlineConfig outlineConfig = (OutlineConfig) config;
        super.configure(config);
        outlineWidth = outlineConfig.outlineSize;
        boldness = outlineConfig.shadowOffset;
        outlineColor.a(outlineConfig.outlineColor);
        alpha = OutlineConfig.getOpacity(outlineConfig);
        return this;
    }

    @Override
    public void prepareBatch(j batch) {
        super.prepareBatch(batch);
        // u_boldness here is outlineWidth plus boldness. applyBoldness sets boldness alone, plus
        // 0.015 for small fonts.
        getShader().a("u_boldness", outlineWidth + boldness);
        getShader().a("u_smoothing", 0.05f / font.t());

    }

    @Override
    public q getShader() {
        return CacheRegistry.getBatch().getTextShader();
    }

}

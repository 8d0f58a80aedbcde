package app.ui.text;

import c.c.a.o.b_2;
import c.c.a.o.n.d_2;
import c.c.a.o.n.j;
import c.c.a.o.p.q;
import c.c.a.s.s;

import com.solvetor.gamebase.screens.BaseScreen;

public class TextLabel {

    public b_2 shadowColor = new b_2();
    public b_2 color = new b_2(255);
    public d_2 layout = new d_2();
    public c.c.a.o.n.b_2 font;
    public float fontSize;
    public c.c.a.o.n.b_2.a_2 style;
    public s<c.c.a.o.n.b_2> textCache;
    public float offsetX;
    public float offsetY;
    public float baseHeight;

    public TextLabel() {
        new b_2();
        textCache = new s<c.c.a.o.n.b_2>();
    }

    public float measureWidth(c.c.a.o.n.b_2 string) {
        return textCache.a(font, 0.0f);
    }

    public void setFont(c.c.a.o.n.b_2 bitmapFont) {
        this.font = bitmapFont;
        style = bitmapFont.o();
        // On this branch the style is reset to scale 1 and its height recorded in textCache. On
        // the other branch the recorded value is read back. setTextScale divides by baseHeight.
        if (!textCache.a(bitmapFont)) {
            style.b(1.0f);
            textCache.c(bitmapFont, Math.abs(style.i));
            baseHeight = style.i;
        } else {
            baseHeight = textCache.a(bitmapFont, 0.0f);

        }
    }

    public void setTextScale(float scale) {
        // scale is a fraction of the screen's short side: 0.1 on a 1080 short side with baseHeight
        // 54 gives 0.1 * 1080 / 54 = 2.
        float targetScale = scale * BaseScreen.getShortSide() / baseHeight;
        style.b(targetScale);

    }

    /**
     * setFont must run first, because setFontColor uses font and setTextScale uses the style and
     * baseHeight that setFont sets.
     */
    public TextLabel configure(Config config) {
        reserveCapacity(10);
        setFont(config.fontRef);
        setFontColor(config.color);
        // config.shadowColor lands in the color field, which drawLayout uses for its offset pass.
        setColor(config.shadowColor);
        offsetX = config.paddingX;
        offsetY = config.paddingY;
        fontSize = config.scale;
        setTextScale(fontSize);
        return this;
    }

    public void setColor(b_2 shadowColor2) {
        this.color.a(shadowColor2);
    }

    public d_2 layoutUnwrapped(String s) {
        layout.a(font, s, b_2.e, 0, 8, false);
        return layout;
    }

    public void prepareBatch(j batch) {
        shadowColor.a(font.n());
        batch.a(getShader());
    }

    public q getShader() {
        throw null;
    }

    public d_2 layoutWithinWidth(String text, float maxWidth) {
        d_2 layout = layoutUnwrapped(text);
        // When the text is too wide, the first scale argument becomes the current value times
        // maxWidth / width, and the layout is redone. For example, 200 into 150 gives 0.75. The
        // new scale stays on the style for later draws.
        if (layout.b > maxWidth) {
            style.a((font.s() * (maxWidth / layout.b)), font.t());
            layout = layoutUnwrapped(text);
        }
        return layout;
    }

    public void setFontColor(b_2 fontColor) {
        font.a(fontColor);
    }

    public final void reserveCapacity(int i) {
    }

    public d_2 layoutDefault(String previewString) {
        layout.a(font, previewString);
        return layout;
    }

    public void setFontColor(float r, float g, float b, float a) {
        font.a(r, g, b, a);
    }

    public void setHeightScale(float scale) {
        // A zero scale leaves the height untouched.
        if (scale == 0)
            return;
        font.o().a(font.s(), font.t() * scale);
    }

    public d_2 layoutWrapped(String text, float width) {
        layout.a(font, text, b_2.e, width, 8, true);
        return layout;
    }

    public d_2 drawWrapped(j batch, CharSequence str,
            float x, float y, float wrapWidth, int align) {
        return draw(batch, str, x, y, wrapWidth, align, true, true);
    }

    public static class Config {
        public b_2 color = new b_2(b_2.e);
        public b_2 shadowColor = new b_2(b_2.k);
        public float scale = 0.1f; // % of short side
        public float paddingX;
        public float paddingY;
        public c.c.a.o.n.b_2 fontRef;
        public TextLabel owner;

        public b_2 getColor() {
            return color;
        }

        public c.c.a.o.n.b_2 getFont() {
            return fontRef;
        }

        public TextLabel build() {
            throw null;
        }
    }

    public void setWidthScale(float scale) {
        font.o().b(font.s() * scale);
    }

    public d_2 draw(j batch, CharSequence str, float x, float y, float wrapWidth, int align) {
        return draw(batch, str, x, y, wrapWidth, align, false, true);
    }

    public d_2 draw(j batch, CharSequence str, float x, float y) {
        // Wraps at the screen's long side with align 8, with wrap off and the cache allowed.
        return draw(batch, str, x, y, BaseScreen.getLongSide(), 8, false, true);
    }

    public d_2 draw(j batch, CharSequence str, float x, float y, float wrapWidth, int align,
            boolean useCache) {
        return draw(batch, str, x, y, wrapWidth, align, true, useCache);
    }

    public d_2 draw(j batch, CharSequence str,
            float x, float y, float wrapWidth, int align, boolean wrap, boolean useCache) {
        throw null;
    }

}

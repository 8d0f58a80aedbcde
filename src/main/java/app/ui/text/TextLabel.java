/*
 * Base text label: it holds a BitmapFont with its colors, shadow offset and size, plus the layout
 * and draw helpers that the subclasses build on. configure sets the font, recording its scale-1
 * line height the first time this label sees it. It then sets colors, shadow offset and fontSize,
 * and finally scales the font so a line is fontSize times the screen's short side tall. The layout
 * helpers reuse the one layout field, so each call overwrites the previous result, and the scaling
 * methods change the font's shared BitmapFontData.
 */
package app.ui.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Align;

import com.solvetor.gamebase.screens.BaseScreen;

public class TextLabel {

    /**
     * Refreshed from the font's color by prepareBatch; drawLayout reads its alpha and restores the
     * font color from it after the shadow pass.
     */
    public Color fontColor = new Color();
    public Color shadowColor = new Color(255);
    public GlyphLayout layout = new GlyphLayout();
    public com.badlogic.gdx.graphics.g2d.BitmapFont font;
    public float fontSize;
    public com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData style;
    /**
     * Kept per label: each label measures a font the first time it sets it, resetting that font to
     * scale 1 even if another label had scaled it.
     */
    public ObjectFloatMap<com.badlogic.gdx.graphics.g2d.BitmapFont> baseHeights;
    public float offsetX;
    public float offsetY;
    public float baseHeight;

    public TextLabel() {
        baseHeights = new ObjectFloatMap<com.badlogic.gdx.graphics.g2d.BitmapFont>();
    }

    /**
     * Returns 0 for a font this label has not set.
     */
    public float getBaseHeight(com.badlogic.gdx.graphics.g2d.BitmapFont font) {
        return baseHeights.get(font, 0.0f);
    }

    public void setFont(com.badlogic.gdx.graphics.g2d.BitmapFont bitmapFont) {
        this.font = bitmapFont;
        style = bitmapFont.getData();
        // On this branch the style is reset to scale 1 and its height recorded in baseHeights. On
        // the other branch the recorded value is read back. setTextScale divides by baseHeight.
        if (!baseHeights.containsKey(bitmapFont)) {
            style.setScale(1.0f);
            baseHeights.put(bitmapFont, Math.abs(style.lineHeight));
            baseHeight = Math.abs(style.lineHeight);
        } else {
            baseHeight = baseHeights.get(bitmapFont, 0.0f);

        }
    }

    public void setTextScale(float scale) {
        // For example, scale 0.1, a short side of 720 and baseHeight 32 give 2.25, so a line
        // becomes 72 units tall.
        float targetScale = scale * BaseScreen.getShortSide() / baseHeight;
        style.setScale(targetScale);

    }

    /**
     * setFont must run before setTextScale, which divides by the baseHeight that setFont sets.
     */
    public TextLabel configure(Config config) {
        reserveCapacity(10);
        setFont(config.fontRef);
        setFontColor(config.color);
        // drawLayout draws its offset pass in shadowColor.
        setShadowColor(config.shadowColor);
        offsetX = config.paddingX;
        offsetY = config.paddingY;
        fontSize = config.scale;
        setTextScale(fontSize);
        return this;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor.set(shadowColor);
    }

    public GlyphLayout layoutUnwrapped(String s) {
        // White, left-aligned and unwrapped, so width 0 doesn't limit the line.
        layout.setText(font, s, Color.WHITE, 0, Align.left, false);
        return layout;
    }

    public void prepareBatch(SpriteBatch batch) {
        fontColor.set(font.getColor());
        batch.setShader(getShader());
    }

    public ShaderProgram getShader() {
        throw null;
    }

    public GlyphLayout layoutWithinWidth(String text, float maxWidth) {
        GlyphLayout layout = layoutUnwrapped(text);
        if (layout.width > maxWidth) {
            // Only scaleX shrinks, and it stays shrunk on the font: a width of 300 against 200
            // multiplies scaleX by 2/3 before the text is laid out again.
            style.setScale((font.getScaleX() * (maxWidth / layout.width)), font.getScaleY());
            layout = layoutUnwrapped(text);
        }
        return layout;
    }

    public void setFontColor(Color fontColor) {
        font.setColor(fontColor);
    }

    public final void reserveCapacity(int i) {
    }

    /**
     * Uses the font's current color and no wrap width.
     */
    public GlyphLayout layoutDefault(String text) {
        layout.setText(font, text);
        return layout;
    }

    public void setFontColor(float r, float g, float b, float a) {
        font.setColor(r, g, b, a);
    }

    public void setHeightScale(float scale) {
        // Zero is skipped because BitmapFontData.setScale rejects a zero scale.
        if (scale == 0)
            return;
        font.getData().setScale(font.getScaleX(), font.getScaleY() * scale);
    }

    /**
     * Multiplies both font scales, so 0.75 draws the text at three quarters of its size.
     */
    public void scaleText(float scale) {
        font.getData().setScale(font.getScaleX() * scale, font.getScaleY() * scale);
    }

    public GlyphLayout layoutWrapped(String text, float width) {
        layout.setText(font, text, Color.WHITE, width, Align.left, true);
        return layout;
    }

    public GlyphLayout drawWrapped(SpriteBatch batch, CharSequence str,
            float x, float y, float wrapWidth, int align) {
        // Wrapping and caching are both on.
        return draw(batch, str, x, y, wrapWidth, align, true, true);
    }

    /**
     * Settings read by configure; paddingX and paddingY become offsetX and offsetY, which
     * drawLayout multiplies by the cap height to place the shadow.
     */
    public static class Config {
        public Color color = new Color(Color.WHITE);
        public Color shadowColor = new Color(Color.CLEAR);
        public float scale = 0.1f; // % of short side
        public float paddingX;
        public float paddingY;
        public com.badlogic.gdx.graphics.g2d.BitmapFont fontRef;
        /**
         * Label that build() configures; subclass configs cast the returned label to their own
         * type.
         */
        public TextLabel owner;

        public Color getColor() {
            return color;
        }

        public com.badlogic.gdx.graphics.g2d.BitmapFont getFont() {
            return fontRef;
        }

        public TextLabel build() {
            throw null;
        }
    }

    public void setWidthScale(float scale) {
        font.getData().setScale(font.getScaleX() * scale, font.getScaleY());
    }

    public GlyphLayout draw(SpriteBatch batch, CharSequence str, float x, float y, float wrapWidth, int align) {
        // Six-argument form: no wrapping, cache allowed.
        return draw(batch, str, x, y, wrapWidth, align, false, true);
    }

    public GlyphLayout draw(SpriteBatch batch, CharSequence str, float x, float y) {
        // Wraps at the screen's long side left-aligned, with wrap off and the cache allowed.
        return draw(batch, str, x, y, BaseScreen.getLongSide(), Align.left, false, true);
    }

    public GlyphLayout draw(SpriteBatch batch, CharSequence str, float x, float y, float wrapWidth, int align,
            boolean useCache) {
        // Unlike the six-argument form, this one turns wrapping on.
        return draw(batch, str, x, y, wrapWidth, align, true, useCache);
    }

    public GlyphLayout draw(SpriteBatch batch, CharSequence str,
            float x, float y, float wrapWidth, int align, boolean wrap, boolean useCache) {
        throw null;
    }

}

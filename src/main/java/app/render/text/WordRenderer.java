/*
 * Draws a StyledWord through an outline label. Words whose text and spaced text differ are
 * rendered once into an offscreen glow cache, and the cached region is reused afterwards. drawText
 * picks between a direct label draw and the cached path. The cached path runs two drawPass calls,
 * one for marked characters and one for the rest, and each pass calls drawGlyphs three times for
 * shadow, outline and fill. The fields are shared scratch state: glyphLayout, filled by drawText,
 * supplies the advances that drawGlyphs walks, and letterSpacing, set by layout, affects later
 * drawText calls.
 */
package app.render.text;

import app.cache.CacheRegistry;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.rendering.glow.GlowCache;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import app.ui.text.OutlinedLabel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.FloatArray;
import com.solvetor.gamebase.screens.BaseScreen;

public class WordRenderer {

    public final Color originalColor = new Color();
    public final Color tempColor = new Color();
    public final GlyphLayout cursor = new GlyphLayout();

    /**
     * Set by layout and kept for later drawText calls; when positive, drawText lays the word out
     * again with it first.
     */
    public float letterSpacing = 0;

    public final Color shadowColor = new Color();

    public final GlyphLayout glyphLayout = new GlyphLayout();

    public WordRenderer(Color color) {
        originalColor.set(color);
    }

    public GlyphLayout layout(String text, float spacing, OutlinedLabel.OutlineConfig outlineConfig) {

        this.letterSpacing = spacing;

        return outlineConfig.build().layoutWithinWidth(text, spacing);

    }

    public GlyphLayout drawText(ShaderGroup batch, StyledWord text, OutlinedLabel.OutlineConfig outlineConfig, float x, float y) {

        final OutlinedLabel label = outlineConfig.build();

        if(letterSpacing > 0) {
            label.layoutWithinWidth(text.getText(), letterSpacing);
        }

        final GlowCache cache = label.getCache();

        // A word with no marked characters needs no per-character passes and is drawn directly by
        // the label.
        if (!text.isDiffering()) return label.draw(batch, text.getText(), x, y);

        float descent;

        glyphLayout.setText(label.font, text.getText());

        // This height is reused as the cached region's height and as the baseline offset inside
        // the reserved rectangle.
        descent = label.measureLayout(glyphLayout).height;

        // Regions are keyed by the StyledWord object itself, so a render happens only on the first
        // draw for that key.
        GlowRegion region = cache.getRegion(text);

        if (region == null) {

            BitmapFont.BitmapFontData data = label.font.getData();

            Rectangle rect = cache.reserveRect(glyphLayout.width, descent, data.padLeft, data.padTop, data.padBottom, data.padRight);

            // The caller's batch is ended while drawing into the cache and begun again after
            // cache.end, so the caller gets it back in the drawing state.
            batch.end();

            ShaderGroup cacheBatch = cache.beginCache();

            label.prepareBatch(cacheBatch);

            // The ONE, ONE_MINUS_SRC_ALPHA blend expects premultiplied colours, which drawGlyphs
            // produces by scaling all four channels by alpha.
            cacheBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // The marked-character pass runs first and the plain pass second. Both start at the
            // rectangle corner shifted by the font padding and the descent, so the glyphs land
            // inside the reserved area.
            drawPass(cacheBatch, text, true, label, rect.x + data.padLeft, rect.y + descent + data.padBottom);
            drawPass(cacheBatch, text, false, label, rect.x + data.padLeft, rect.y + descent + data.padBottom);

            // Restores the original colour on the font after the passes changed it.
            tempColor.set(originalColor);
            label.font.setColor(tempColor);

            cache.end();

            region = cache.addRegion(text, rect.x, rect.y, glyphLayout.width, descent, data.padLeft, data.padTop, data.padBottom, data.padRight);

            batch.begin();

        }

        label.drawRegion(batch, x, y, glyphLayout.width, descent, BaseScreen.getScreenWidth(), 8, region);

        return glyphLayout;

    }

    /**
     * These alpha factors apply only in the marked-character pass: the first is used for shadow
     * and outline, the second for the fill. The plain pass uses 1 throughout.
     */
    private static final float ALPHA_EMOJI = 0.325f;
    private static final float ALPHA_TEXT = 0.55f;

    public final void drawPass(ShaderGroup batch, StyledWord text, boolean emoji, OutlinedLabel label, float x, float y) {

        // Flushing before each uniform change makes the new boldness apply only to glyphs queued
        // after it.
        batch.flush();

        CacheRegistry.getBatch().getTextShader().setUniformf("u_boldness", label.outlineWidth);
        label.font.setColor(label.outlineColor);

        float shadowOffsetX = label.font.getCapHeight() * label.offsetX;
        float shadowOffsetY = label.font.getCapHeight() * label.offsetY;

        // The outline colour and boldness are drawn twice: once shifted by the label offsets
        // scaled by cap height, as a shadow, and then in place.
        drawGlyphs(batch, text, emoji, label, x + shadowOffsetX, y + shadowOffsetY, (emoji ? ALPHA_EMOJI : 1f));
        drawGlyphs(batch, text, emoji, label, x, y, (emoji ? ALPHA_EMOJI : 1f));

        batch.flush();

        // The fill is drawn last, with boldness 0 and the renderer's original colour, over the
        // outline.
        CacheRegistry.getBatch().getTextShader().setUniformf("u_boldness", 0f);
        label.font.setColor(originalColor);
        drawGlyphs(batch, text, emoji, label, x, y, (emoji ? ALPHA_TEXT : 1f));

    }

    public final void drawGlyphs(Batch batch, StyledWord text, boolean emoji, OutlinedLabel label, float x, float y, float alpha) {

        cursor.width = cursor.height = 0;

        // Advances come from the first run of glyphLayout, which drawText filled with the word's
        // text, so this assumes that setText has already run and that the word fits in a single
        // run.
        FloatArray advances = glyphLayout.runs.get(0).xAdvances;

        for (int i = 0, requiredCount = text.getSpacedText().length(); i < requiredCount; ) {

            boolean differs = text.getSpacedText().charAt(i) != text.getText().charAt(i);

            // A character is drawn only when its marked state matches the pass: marked characters
            // in the marked pass, unmarked characters otherwise.
            if (differs && emoji || !differs && !emoji) {

                shadowColor.set(label.font.getColor());

                // All four channels are scaled by alpha to suit the premultiplied blend, and the
                // saved colour is restored after the one-character draw.
                label.font.setColor(shadowColor.r * alpha, shadowColor.g * alpha, shadowColor.b * alpha, shadowColor.a * alpha);

                label.font.draw(batch, String.valueOf(text.getText().charAt(i)), x, y);

                label.setFontColor(shadowColor);

            }

            ++i;
            float advance;

            // xAdvances starts with an X offset and then holds one advance per glyph, so after the
            // increment, entry i is the step past character i-1. Indices beyond the layout advance
            // by zero.
            if (i >= advances.size) {
                advance = 0;
                Gdx.app.log("Warning", "Weird Word Detected - we shouldn't ever be here!");
            } else {
                advance = advances.get(i);
            }

            x += advance;
            cursor.width += advance;

        }

    }


}

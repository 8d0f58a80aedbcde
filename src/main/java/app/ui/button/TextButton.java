/*
 * A pressable control with an outlined text label that is laid out again inside its scaled bounds
 * on every paint. paintText gets the string from getText, which subclasses may override. It builds
 * a label from the style and positions it through layoutText, which uses the glow-box getters so
 * the text shrinks and shifts with pressScale and tilt. It then draws through a cache key that is
 * recomputed only when the string changes.
 */
package app.ui.button;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;
import app.ui.color.ColorUtils;
import app.ui.text.OutlinedLabel;
import app.ui.text.OutlinedLabel.OutlineConfig;
import app.ui.text.TextLabel;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.screens.BaseScreen;

public class TextButton extends PressableControl implements ControlOwner {
    public OutlineConfig style;
    public Object textKey;
    public String text;
    public String lastText;
    public float textX;
    public float textY;
    public float textWidth;
    public float textScaleX = 1;
    public float textScaleY = 1;
    public float maxTextWidth = 0.85f;
    public float alignX = 0.5f;
    public float alignY = 0.55f;
    public float padding = 0;
    public boolean useCache = true;
    public int textAlign = Align.left;
    public float fontScale = 1f;

    public TextButton(GameContext context, OutlineConfig style, TextureRegion image, String text, float size) {
        super(context, image, size);
        this.style = style;
        // Only non-release builds reject null text. In release it is accepted, and paintText then
        // draws nothing.
        if (!SettingsFlags.isRelease() && text == null) {
            throw new GdxRuntimeException("Use button rather than TextButton if text is null");
        }
        this.text = text;
        // The image field is set again after the parent constructor has run.
        this.image = image;
        // With no image, the size comes from the text, padding both axes by 0.618034 × layout.height.
        // With width = 100 and height = 20, that gives 112.36 by 32.36.
        if (image == null) {
            TextLabel label = style.build();
            label.setTextScale(computeFontSize(size));
            com.badlogic.gdx.graphics.g2d.GlyphLayout layout = label.layoutDefault(text);
            setWidth(layout.width + layout.height * 0.618034f);
            setHeight(layout.height + layout.height * 0.618034f);
        }
    }

    public void setText(String text) {
        // The value is assigned only on a real change. paintText separately compares against
        // lastText to decide when to rebuild the cache key.
        if (!StringUtils.equal(this.text, text)) {
            this.text = text;
        }
    }

    @Override
    public void setBaseSize(float baseSize) {
        // Unlike the parent, this always converts through toPixelSize, even for values above 1.
        setWidth(BaseScreen.toPixelSize(baseSize), image, true);
    }

    /**
     * With fontScale 1 and baseSize 0.4, this gives 0.12 at rest and 0.102 at pressScale 0.85, so
     * the text shrinks with the press. At construction time pressScale is still 1.
     */
    public float computeFontSize(float baseSize) {
        return fontScale * 0.12f * pressScale * (baseSize / 0.4f);
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public TextLabel.Config getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    @Override
    public void paintText(ShaderGroup group, float delta) {
        String text = getText();
        OutlinedLabel label = style.build();

        if (text != null) {
            label.configure(this.style);
            // A disabled control desaturates both font colors unless skipDisabledTint is set.
            if (!enabled && !skipDisabledTint) {
                ColorUtils.desaturate(label.font.getColor());
                ColorUtils.desaturate(label.fontColor);
            }
            layoutText();
            // This tests pressScale rather than pressed, so the text stays darkened through the
            // ease back to 1 after release.
            if (pressScale < 1) {
                com.badlogic.gdx.graphics.Color prevColor = label.font.getColor();
                label.font.setColor(
                        pressScale * prevColor.r,
                        pressScale * prevColor.g,
                        pressScale * prevColor.b,
                        prevColor.a);
                group.setColor(pressScale, pressScale, pressScale, 1.0f);
            }
            // The key is rebuilt only when the string differs from the last one drawn.
            if (!text.equals(lastText)) {
                textKey = label.computeKey(text);
                lastText = text;
            }
            label.drawCached(group, textKey, text, textX, textY, getTextWidth(), textAlign, false, useCache);
            // The group color is reset because it may have been darkened above.
            group.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        }
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void layoutText() {
        TextLabel label = style.build();

        label.setTextScale(computeFontSize(baseSize));
        label.font.getData().setScale(
                label.font.getScaleX() * textScaleX * scaleX,
                label.font.getScaleY() * textScaleY * scaleY);

        // With a glow width of 200, padding 0.1 and a factor of 1, this gives 170 − 20 = 150. It
        // overwrites the field's initial 0.85 on every layout.
        maxTextWidth = (getGlowWidth() * 0.85f - getGlowWidth() * padding) * getTextScaleFactor();

        com.badlogic.gdx.graphics.g2d.GlyphLayout glyphLayout = label.layoutWrapped(getText(), maxTextWidth);

        // With a glow width of 200, a glyph width of 100, alignX 0.5 and padding 0.1, this gives
        // left + 50 + 10 = left + 60.
        textX = getGlowLeft() + (getGlowWidth() - glyphLayout.width) * alignX + (getGlowWidth() * padding) * 0.5f;
        // Adding the glyph height puts y at the top of the text block.
        textY = getGlowBottom() + glyphLayout.height + (getGlowHeight() - glyphLayout.height) * alignY;
        textWidth = glyphLayout.width;
    }

    /**
     * A subclass override scales the usable text width; for example, 0.8 narrows it to 80%.
     */
    public float getTextScaleFactor() {
        return 1f;
    }
}

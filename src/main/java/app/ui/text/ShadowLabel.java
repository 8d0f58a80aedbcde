/*
 * OutlinedLabel whose fill pass switches to a gradient shader that takes topColor and bottomColor
 * as uniforms, while the shadow and outline passes keep the text shader from getShader.
 * configureShadow applies the outline settings, copies the tints from a ShadowConfig and makes the
 * font white with the configured alpha.
 */
package app.ui.text;

import app.cache.CacheRegistry;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShadowLabel extends OutlinedLabel {

    /**
     * Filled from config.topTint and config.bottomTint and sent as u_topColor and u_bottomColor.
     */
    public Color topColor = new Color(Color.CLEAR);
    public Color bottomColor = new Color(Color.CLEAR);

    public static class ShadowConfig extends OutlineConfig {

        public Color topTint = new Color(-1);
        public Color bottomTint = new Color(-1);

        @Override
        public ShadowLabel build() {
            return (ShadowLabel) owner.configure(this);
        }
    }

    public ShadowLabel(String text) {
        super(text);
    }

    @Override
    public TextLabel configure(Config config) {
        return configureShadow(config);
    }

    /**
     * Both entry points funnel into configureShadow, whose super.configureOutline call runs
     * OutlinedLabel's version directly, so the override does not loop.
     */
    @Override
    public OutlinedLabel configureOutline(Config config) {
        return configureShadow(config);
    }

    public ShadowLabel configureShadow(Config config) {
        // A config that is not a ShadowConfig fails this cast.
        ShadowConfig shadowConfig = (ShadowConfig) config;
        super.configureOutline(shadowConfig);
        topColor.set(shadowConfig.topTint);
        bottomColor.set(shadowConfig.bottomTint);
        // A white fill with the configured alpha lets the gradient uniforms supply the hue.
        setFontColor(1f, 1f, 1f, config.color.a);
        return this;
    }

    @Override
    public void applyTextStyle(SpriteBatch batch) {
        ShaderProgram shader = CacheRegistry.getBatch().getGradientTextShader();
        // setShader flushes a drawing SpriteBatch, so the quads already queued by the shadow and
        // outline passes keep the text shader.
        batch.setShader(shader);
        // All four channels get the same product of fontColor alpha and label alpha.
        font.setColor(fontColor.a * getAlpha(), fontColor.a * getAlpha(),
                fontColor.a * getAlpha(), fontColor.a * getAlpha());
        // Smoothing shrinks as font.getScaleY() grows: 0.5 gives 0.1, and 2 gives 0.025.
        shader.setUniformf("u_smoothing", 0.05f / font.getScaleY());
        // Only the RGB channels of the tints are sent; their alpha is not used here.
        shader.setUniformf("u_topColor", topColor.r, topColor.g, topColor.b);
        shader.setUniformf("u_bottomColor", bottomColor.r, bottomColor.g, bottomColor.b);

    }

    /**
     * Returns the config with label as its owner, so build() applies it to that label.
     */
    public static ShadowConfig create(ShadowLabel label, com.badlogic.gdx.graphics.g2d.BitmapFont regular, float size,
            float boldness, Color topColor, Color bottomColor, Color shadowColor,
            float offsetX, float offsetY, float outlineSize,
            Color outlineColor) {
        ShadowConfig create = new ShadowConfig();
        // bottomColor is passed in the font color slot, so it becomes both config.color and bottomTint.
        configure(label, regular, size, boldness, bottomColor, shadowColor, offsetX, offsetY, outlineSize, outlineColor, create);
        create.topTint.set(topColor);
        create.bottomTint.set(bottomColor);
        return create;
    }

    @Override
    public void prepareBatch(SpriteBatch batch) {
        super.prepareBatch(batch);
    }

    @Override
    public ShaderProgram getShader() {
        return CacheRegistry.getBatch().getTextShader();
    }

}

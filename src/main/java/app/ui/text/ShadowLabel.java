package app.ui.text;

import app.cache.CacheRegistry;
import c.c.a.o.b_2;
import c.c.a.o.n.j;
import c.c.a.o.p.q;

public class ShadowLabel extends OutlinedLabel {

    /**
     * Filled from config.bottomTint and sent as u_topColor. outlineTint comes from topTint and is
     * sent as u_bottomColor.
     */
    public b_2 shadowTint = new b_2(b_2.k);
    public b_2 outlineTint = new b_2(b_2.k);

    public static class ShadowConfig extends OutlineConfig {

        public b_2 topTint = new b_2(-1);
        public b_2 bottomTint = new b_2(-1);

        @Override
        public ShadowLabel build() {
            // The cast holds only if owner's configure returns a ShadowLabel, and owner must
            // already be set, as create does.
            return (ShadowLabel) owner.configure(this);
        }
    }

    public ShadowLabel(String icon) {
        super(icon);
    }

    @Override
    public TextLabel configure(Config config) {
        return configureShadow(config);
    }

    @Override
    public OutlinedLabel configureOutline(Config config) {
        return configureShadow(config);
    }

    public ShadowLabel configureShadow(Config config) {
        // Any config that is not a ShadowConfig throws ClassCastException here, including ones
        // reached through configure or configureOutline.
        ShadowConfig shadowConfig = (ShadowConfig) config;
        // Calls the superclass version directly; the overridden configureOutline would come
        // straight back here.
        super.configureOutline(shadowConfig);
        outlineTint.a(shadowConfig.topTint);
        shadowTint.a(shadowConfig.bottomTint);
        // Glyphs are drawn white at the config alpha, so the gradient shader supplies the tints.
        setFontColor(1f, 1f, 1f, config.color.d);
        return this;
    }

    @Override
    public void applyTextStyle(j batch) {
        q shader = CacheRegistry.getBatch().getGradientTextShader();
        batch.a(shader);
        // All four channels get the same product of shadowColor alpha and label alpha.
        font.a(shadowColor.d * getAlpha(), shadowColor.d * getAlpha(),
                shadowColor.d * getAlpha(), shadowColor.d * getAlpha());
        // Smoothing shrinks as font.t() grows: 0.5 gives 0.1, and 2 gives 0.025.
        shader.a("u_smoothing", 0.05f / font.t());
        shader.a("u_topColor", shadowTint.a, shadowTint.b, shadowTint.c_4);
        shader.a("u_bottomColor", outlineTint.a, outlineTint.b, outlineTint.c_4);

    }

    public static ShadowConfig create(ShadowLabel label, c.c.a.o.n.b_2 regular, float size,
            float opacity, b_2 offsetColor, b_2 outliner, b_2 inner,
            float offsetX, float offsetY, float outlineSize,
            b_2 outlineColor) {
        ShadowConfig create = new ShadowConfig();
        // outliner is passed in the color slot, so it becomes both config.color and topTint.
        configure(label, regular, size, opacity, outliner, inner, offsetX, offsetY, outlineSize, outlineColor, create);
        create.bottomTint.a(offsetColor);
        create.topTint.a(outliner);
        return create;
    }

    @Override
    public void prepareBatch(j batch) {
        super.prepareBatch(batch);
    }

    @Override
    public q getShader() {
        return CacheRegistry.getBatch().getTextShader();
    }

}

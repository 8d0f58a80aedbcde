/*
 * Base for the lolly covers that sit over grid cells. It holds the shared layout ratios, paints a
 * plain cover texture, and supplies stick, crack and break-sound helpers that subclasses call from
 * paint and from their balloon callbacks. Its balloonGrowing and balloonExploding do nothing;
 * StaticCoverLayer invokes them and subclasses override them.
 */
package com.solvetor.landedor.grid.covers;

import app.random.RandomUtils;
import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.screens.BaseScreen;

public class LollyCover extends GridItem {

    public static final String STATIC_COVER_CLASS_PREFIX = "com.solvetor.landedor.grid.covers.";
    /**
     * The lolly fills 0.82 of the cell and is shifted by 0.09, which leaves 0.09 on each side:
     * 0.09 + 0.82 + 0.09 = 1.
     */
    public static final float LOLLY_SIZE_MULTIPLIER = 0.82f;
    public static final float LOLLY_OFFSET_MULTIPLIER = 0.09f;

    /** Create a lolly cover */
    public LollyCover(GridLayer grid) {
        super(grid);
        // Only this constructor marks the cover ACTIVE; the no-argument one does not set a state.
        setState(ItemState.ACTIVE);
    }

    public LollyCover() {
    }

    private boolean shouldPaint() {
        if (getState() != ItemState.ACTIVE) return false;
        return true;
    }

    @Override
    public void paint(ShaderGroup shaders, float deltaTime) {
        if (!shouldPaint()) return;
        shaders.draw(IxdeRaAssets.getInstance().lollyCoverTexture, getLeft(), getBottom(), getWidth(), getHeight());
    }

    /** Paint a crack over the lolly */
    public void paintCrack(ShaderGroup shaders, TextureRegion texture) {
        // The crack width is 0.67 * 0.82 ≈ 0.55 of the cell width, and the height comes from
        // BaseScreen.scaleToWidth for that width and texture.
        float width = getWidth() * 0.67f * LOLLY_SIZE_MULTIPLIER;
        float height = BaseScreen.scaleToWidth(width, texture);
        shaders.draw(texture, getLeft() + getWidth() * 0.22f, getBottom() + getHeight() * 0.22f, width, height);
    }

    /** Paint a lolly stick */
    public void paintStick(ShaderGroup shaders) {
        TextureRegion tex = IxdeRaAssets.getInstance().lollyStickTexture;
        shaders.draw(tex, getLeft() + getWidth() * (0.6f), getBottom() + getHeight() * (-0.01f), getWidth() * (0.5f) * LOLLY_SIZE_MULTIPLIER, getHeight() * (0.5f) * LOLLY_SIZE_MULTIPLIER);
    }

    public void playBreakSound() {
        // Each break plays a random entry of breakSounds. An empty array leaves no index to pick.
        IxdeRaAssets.getInstance().breakSounds[RandomUtils.randomInt(IxdeRaAssets.getInstance().breakSounds.length)].play();
    }

    public void balloonGrowing() {
    }

    public void balloonExploding() {
    }

}

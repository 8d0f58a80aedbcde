package com.solvetor.gamebase.controls.base;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * A skin cut into nine regions: the corners keep their size and the edges and centre stretch to
 * fill the rectangle drawn.
 */
public class NinePatchSet {

    public final NinePatch patch;
    /** When true the corners are scaled with the screen, as the art is drawn for a 1080 px side. */
    public final boolean scaleWithScreen;

    private final float leftWidth;
    private final float rightWidth;
    private final float topHeight;
    private final float bottomHeight;

    public NinePatchSet(TextureRegion topLeft, TextureRegion top, TextureRegion topRight,
                        TextureRegion left, TextureRegion centre, TextureRegion right,
                        TextureRegion bottomLeft, TextureRegion bottom, TextureRegion bottomRight,
                        boolean scaleWithScreen) {
        patch = new NinePatch(topLeft, top, topRight, left, centre, right, bottomLeft, bottom, bottomRight);
        this.scaleWithScreen = scaleWithScreen;
        leftWidth = patch.getLeftWidth();
        rightWidth = patch.getRightWidth();
        topHeight = patch.getTopHeight();
        bottomHeight = patch.getBottomHeight();
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        if (scaleWithScreen) {
            float scale = BaseScreen.getUnitScale();
            patch.setLeftWidth(leftWidth * scale);
            patch.setRightWidth(rightWidth * scale);
            patch.setTopHeight(topHeight * scale);
            patch.setBottomHeight(bottomHeight * scale);
        }
        patch.draw(batch, x, y, width, height);
    }
}

/*
 * Balloon for the level designer that is always selectable and is ACTIVE from construction. Blank
 * balloons, those with no letter or with a space under a standard non-Gem controller, use the glow
 * texture as their body, and letters that are grades are not drawn as text. paintGlow replaces the
 * base glow with an additively blended, tinted glow centred on the cell, and a space letter
 * reports BLANK_GRADE from getGrade.
 */
package com.solvetor.landedor.leveldesign;

import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.rendering.blending.BlendingStack;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.BalloonControllerStandard;
import com.solvetor.landedor.grid.balloons.controllers.Gem;

public class LevelDesignBalloon extends Balloon {

    public static final int BLANK_GRADE = 99999;

    /** Create a new game block */
    public LevelDesignBalloon(GridLayer grid) {
        super(grid);
        setState(ItemState.ACTIVE);
    }

    @Override
    public boolean canSelect() {
        return true;
    }

    @Override
    public void paintLetter(ShaderGroup shaders) {
        // A null letter, or one that isGrade accepts, is skipped, so only other letters reach the
        // base painter.
        if (getLetter() == null) {return;}
        if (isGrade(getLetter())) return;
        super.paintLetter(shaders);
    }

    @Override
    public void paintAnchoredStrings(ShaderGroup shaders) {
        // Level design balloons don't paint anchored strings
    }


    @Override
    public TextureRegion getBalloonTexture() {

        if (getLetter() != null) {
            // Only the first character is checked, so any letter that starts with a space under
            // such a controller counts as blank.
            if (getLetter().charAt(0) == ' ' && getBalloonController() instanceof BalloonControllerStandard && !(getBalloonController() instanceof Gem)) {
                return IxdeRaAssets.getInstance().balloonGlowTexture;
            } else {
                return super.getBalloonTexture();
            }
        } else return IxdeRaAssets.getInstance().balloonGlowTexture;
    }

    @Override
    public void paintGlow(ShaderGroup shaders) {

        TextureRegion glow = IxdeRaAssets.getInstance().balloonGlowTexture;
        float glowMultiplier = 1.35f;

        // Assigns the balloonScale field, so the value persists after this call; the glow's drawn
        // scale is paintScale * balloonSize * balloonScale * 1.35.
        balloonScale = getMaxScale(glow) * getBalloonController().getDrawScale() * 2f;
        // Pushed before drawing and popped after, and the pair must stay balanced around the draw.
        shaders.getBlendingStack().push(BlendingStack.BlendType.ADDITIVE);
        shaders.setColor(0.7f, 0.7f, 1f, 1f);
        // Shifts by half of (glow.getRegionWidth() - cell width). With 200 and 100, newLeft is 50 left of
        // getLeft().
        float newLeft = getLeft() - (glow.getRegionWidth() - grid.getCellWidth()) * 0.5f;
        float newBottom = getBottom() - (glow.getRegionHeight() - grid.getCellHeight()) * 0.5f;
        float originX = glow.getRegionWidth() * 0.5f;
        float originY = glow.getRegionHeight() * 0.5f;
        float spriteWidth = glow.getRegionWidth();
        float spriteHeight = glow.getRegionHeight();
        float rotation = 0;
        shaders.draw(glow, newLeft, newBottom, originX, originY, spriteWidth, spriteHeight, paintScaleX * balloonSize * balloonScale * glowMultiplier, paintScaleY * balloonSize * balloonScale * glowMultiplier, rotation);
        shaders.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        shaders.getBlendingStack().pop();
    }

    @Override
    public String getTypeString() {
        return "design";
    }

    @Override
    public int getGrade() {
        if (getLetter().equals(" ")) {
            return BLANK_GRADE;
        }
        return super.getGrade();
    }
}

/*
 * Base for the balloon objectives: each subclass names its balloon and outline textures and says
 * how it configures a balloon. This class builds and caches the combined image and maps each class
 * to a fixed sort order. Each getTexture implementation calls getBalloonFromCache, which draws
 * into the shared "general" GlowCache the first time a class asks and returns the stored region
 * after that. getSortOrder converts the runtime class name into an ObjectiveTypes constant, so
 * every subclass needs an enum constant with exactly its simple name.
 */
package com.solvetor.landedor.grid.balloons.objectives;

import app.cache.CacheRegistry;
import com.solvetor.gamebase.rendering.glow.GlowCache;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Rectangle;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.utils.reflection.ReflectedConstruction;

public abstract class Objective implements ReflectedConstruction {

    /**
     * Draws the balloon above its outline into the shared "general" cache once per
     * objective class and returns the cached region on later calls.
     */
    public GlowRegion getBalloonFromCache(SpriteBatch batch, final TextureRegion balloonTexture
            , final TextureRegion outlineTexture, float yoffset) {
        final GlowCache cache = CacheRegistry.getTexture("general");
        // The cache is keyed by class, not by texture. The first call for a class fixes its image,
        // and later calls ignore the textures and offset passed in.
        GlowRegion glowRegion = cache.getRegion(this.getClass());
        if (glowRegion != null) return glowRegion;
        float balloonWidth = BaseScreen.fromRelative(balloonTexture.getRegionWidth());
        float balloonHeight = BaseScreen.scaleToWidth(balloonWidth, balloonTexture);

        // Before layout, the outline is scaled to three quarters of its region width.
        float outlineWidth = BaseScreen.fromRelative(outlineTexture.getRegionWidth() * 0.75f);
        float outlineHeight = BaseScreen.scaleToWidth(outlineWidth, outlineTexture);

        // The balloon starts at 90% of the outline height, so it covers the outline's top tenth.
        // For example, with an outline height of 20 the offset is 18, and with a balloon height of
        // 100 the reserved cell is 118 high.
        float outlineOffset = outlineHeight * 0.9f;
        Rectangle preferredSize = cache.reserveRect(balloonWidth, balloonHeight + outlineOffset, 0, 0, 0, 0);
        SpriteBatch cacheBatch = cache.begin(batch);
        // The outline is centred horizontally in the cell. yoffset lifts it by a fraction of the
        // balloon height, e.g. 0.13 × 100 = 13.
        float baseX = preferredSize.x + (preferredSize.width - outlineWidth) * 0.5f;
        float baseY = preferredSize.y + balloonHeight * yoffset;
        cacheBatch.draw(outlineTexture, baseX, baseY, outlineWidth, outlineHeight);
        // The balloon is drawn after the outline, so where the two overlap the balloon is on top.
        cacheBatch.draw(balloonTexture, preferredSize.x, preferredSize.y + outlineOffset, balloonWidth, balloonHeight);
        cache.end();
        // The region is registered only after end(), so the class is added to the cache once its
        // drawing is finished.
        glowRegion = cache.addRegion(this.getClass(), preferredSize);
        return glowRegion;
    }

    public abstract TextureRegion getTexture(SpriteBatch batch);
    public abstract void setToObjective(Balloon balloon);

    public final int getSortOrder() {
        // Only classes declared directly in this package reduce to a bare name. Any other class
        // keeps dots or a '$' in its name, and the lookup below fails for it.
        return getSortOrderFromClass(this.getClass().getName().replace(
                "com.solvetor.landedor.grid.balloons.objectives.", ""));
    }

    // Sort order of each objective, looked up by its simple class name.
    public enum ObjectiveTypes {
        /**
         * Within each color the order is Mega, then NoHit, then plain. Diamond comes next, and
         * Blank is last at 13.
         */
        BlueMega(0), BlueNoHit(1), Blue(2),
        GreenMega(3), GreenNoHit(4), Green(5),
        YellowMega(6), YellowNoHit(7), Yellow(8),
        RedMega(9), RedNoHit(10), Red(11), Diamond(12), Blank(13);

        public final int value;
        ObjectiveTypes(int value) {
            this.value = value;
        }
        public static int getValue(ObjectiveTypes classType) {
            return classType.value;
        }
    }

    public static int getSortOrderFromClass(String classPath) {
        ObjectiveTypes type;
        try {
            // valueOf needs the exact, case-sensitive constant name. Any failure, including a null
            // name, becomes a RuntimeException that quotes the string.
            type = ObjectiveTypes.valueOf(classPath);
            return ObjectiveTypes.getValue(type);
        } catch (Exception e) {
            throw new RuntimeException("No sort order specified for '" + classPath + "'.");
        }
    }
}

/*
 * Spawns and runs the particles for a popped balloon: addParticles puts one burst particle and one
 * glow particle at the balloon's centre, sized from its texture and scale, and then asks the
 * grid's effects object for growth confetti. update advances all three emitters and reports
 * whether any of them still has particles. render draws them in the order burst, spark, glow.
 */
package app.effects.particles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.particles.ParticleEmitter;
import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;
import game.updates.Updatable;

import com.solvetor.gamebase.particles.GenericParticle;
import com.solvetor.landedor.grid.balloons.Balloon;

public class BalloonParticleSystem implements Updatable {

    public final ParticleEmitter<GenericParticle> burstParticles = new ParticleEmitter<
        GenericParticle>(GenericParticle.class, 500);
    public final ParticleEmitter<GenericParticle> sparkParticles = new ParticleEmitter<
        GenericParticle>(GenericParticle.class, 500);
    /** Particles drawn on top of the burst. */
    public final ParticleEmitter<GenericParticle> glowParticles = new ParticleEmitter<
        GenericParticle>(GenericParticle.class, 500);

    /** Creates particles on a balloon being popped. */
    public void addParticles(final Balloon balloon) {
        // The balloon's own texture is drawn as the burst, and its region width also sets the
        // starting size of both particles.
        TextureRegion texture = balloon.getBalloonTexture();

        GenericParticle burstParticle = burstParticles.emit();
        // The last-but-one argument is the scaled width negated and divided by 0.5, that is
        // doubled: a width of 100 at balloon size 1 and paint scale 1 gives -200.
        burstParticle.setUp(texture, balloon.getLeft() + balloon.getWidth()
                * 0.5f, balloon.getBottom() + balloon.getHeight()
                * 0.5f, 0.5f, 0, 0, 0, -1, texture.getRegionWidth()
                * balloon.getMaxScale(texture) * balloon.getBalloonSize() * balloon.getPaintScaleX(), 0, 0, 0, -(balloon
                .getWidth()
                * balloon.getBalloonSize() * balloon.getPaintScaleX()) / 0.5f, 0);

        GenericParticle glowParticle = glowParticles.emit();
        // Uses the same centre and starting size as the burst, but the width term is positive and
        // divided by 0.15 and by the growth multiplier: a width of 100 with multiplier 2 gives
        // about 333, and larger multipliers give smaller values.
        glowParticle.setUp(IxdeRaAssets.getInstance().glowTexture, balloon.getLeft() + balloon.getWidth()
                * 0.5f, balloon.getBottom() + balloon.getHeight()
                * 0.5f, 0.4f, 0.4f, 0, 0, balloon.getBalloonController().getParticleColour(), texture.getRegionWidth()
                * balloon.getMaxScale(texture) * balloon.getBalloonSize() * balloon.getPaintScaleX(), 0, 0, 0, (balloon
                .getWidth()
                * balloon.getBalloonSize() * balloon.getPaintScaleX()) / 0.15f / balloon.getBalloonController()
                .getGrowthMultiplier(), 0);
        // The confetti goes into the grid's effects object, not into this class's emitters.
        balloon.getGrid().getEffects().spawnGrowthParticles(balloon);
    }

    @Override
    public boolean update(final float delta) {
        boolean hasParticles = false;
        // Using |= rather than || makes every emitter update each frame, even after an earlier one
        // has reported particles.
        hasParticles |= burstParticles.update(delta);
        hasParticles |= sparkParticles.update(delta);
        hasParticles |= glowParticles.update(delta);
        return hasParticles;
    }

    /** Draws the particles.  */
    public void render(final ShaderGroup spriteBatch) {
        burstParticles.draw(spriteBatch);
        sparkParticles.draw(spriteBatch);
        glowParticles.draw(spriteBatch);
    }

    /**
     * @return if the burst or spark emitters have any particles.
     */
    public boolean hasActiveParticles() {
        return burstParticles.hasParticles() || sparkParticles.hasParticles();
    }
}

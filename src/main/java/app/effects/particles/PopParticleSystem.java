/*
 * Holds three particle emitters for pop effects and fills them on request: confetti from a growing
 * balloon, a fan of stars, three pieces of a broken lolly cover, and particles lobbed from a
 * balloon toward a goal widget. Each star is emitted twice, once into the confetti emitter and
 * once into the additively blended emitter. update advances all three emitters each frame. render
 * draws confetti, then lobbed, then additive particles in one pass with scissor testing turned
 * off.
 */
package app.effects.particles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.core.MathHelper;
import garden.goal.GoalWidget;
import app.particles.ParticleEmitter;
import app.random.RandomUtils;
import app.ui.ShaderGroup;
import app.ui.color.ColorUtils;
import app.ixdera.IxdeRaAssets;
import game.updates.Updatable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.solvetor.gamebase.particles.GenericParticle;
import com.solvetor.gamebase.rendering.blending.BlendingStack;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.covers.LollyCover;
import com.solvetor.landedor.particles.LobbedTargetParticle;

public class PopParticleSystem implements Updatable {

    /** Particles drawn first. */
    public final ParticleEmitter<GenericParticle> confettiParticles = new ParticleEmitter<
        GenericParticle>(GenericParticle.class, 2000);
    /** Particles drawn with additive blending. */
    public final ParticleEmitter<GenericParticle> additiveParticles = new ParticleEmitter<
        GenericParticle>(GenericParticle.class, 2000, BlendingStack.BlendType.ADDITIVE);
    /** Particles lobbed from a balloon to a target. */
    public final ParticleEmitter<LobbedTargetParticle> lobbedParticles = new ParticleEmitter<
        LobbedTargetParticle>(LobbedTargetParticle.class, 100);

    /** Spawns confetti from a balloon, more the further it has grown. */
    public void spawnGrowthParticles(final Balloon balloon) {
        // The count rises with growth, falls with the growth multiplier and is truncated by the
        // cast: growth 0.5 with multiplier 2 gives 40 * 0.5 / 2 = 10 particles, and any result
        // below 1 spawns none.
        int particleCount = (int) (40 * balloon.getBalloonGrowth() / balloon.getBalloonController().getGrowthMultiplier());
        for (int i = 0; i < particleCount; i++) {
            GenericParticle particle = confettiParticles.emit();
            TextureRegion particleTexture = IxdeRaAssets.getInstance().confettiTexture;
            float speed = 10;
            float duration = 0.5f;
            float randomAngle = RandomUtils.randomAngle();
            // Taking the larger of the random value and 1 keeps every piece at a scale of at least
            // 1.
            float scale = MathHelper.max(RandomUtils.randomScaled(1f / balloon.getBalloonController()
                    .getGrowthMultiplier()), 1);
            float decay = 0.03f;
            float drag = 1f;
            float gravity = 0f;
            float spin = RandomUtils.randomScaled(720f) - 360f;
            float alpha = 1f;
            float alphaDegrade = -0.8f;
            // Every confetti piece starts at the balloon's centre and takes the controller's
            // particle colour; only the angle, scale and spin differ between pieces.
            float x = balloon.getLeft() + balloon.getWidth() * 0.5f;
            float y = balloon.getBottom() + balloon.getHeight() * 0.5f;
            int colour = balloon.getBalloonController().getParticleColour();
            particle.setUp(particleTexture, x, y, speed, duration, randomAngle, scale, colour, decay, drag, gravity, spin,
                    alpha, alphaDegrade);
        }
    }

    @Override
    public boolean update(final float delta) {
        // Each emitter is updated whatever the earlier ones returned, because |= does not
        // short-circuit.
        boolean hasParticles = confettiParticles.update(delta);
        hasParticles |= lobbedParticles.update(delta);
        hasParticles |= additiveParticles.update(delta);
        return hasParticles;
    }

    /**
     * @return if this system has any particles.
     */
    public boolean hasActiveParticles() {
        return confettiParticles.hasParticles() || lobbedParticles.hasParticles() || additiveParticles.hasParticles();
    }

    /** Draws the particles.  */
    public void render(final ShaderGroup spriteBatch) {
        // When there are no particles, the batch is not flushed and the GL state is left alone.
        if (confettiParticles.hasParticles() || lobbedParticles.hasParticles() || additiveParticles.hasParticles()) {
            // Flushing first draws anything already batched under the current scissor state,
            // before that state changes.
            spriteBatch.flush();
            boolean scissor = Gdx.gl20.glIsEnabled(GL20.GL_SCISSOR_TEST);
            /* Scissor testing is switched off while the particles are drawn and restored afterwards. */
            if (scissor) {
                Gdx.gl20.glDisable(GL20.GL_SCISSOR_TEST);
            }
            confettiParticles.draw(spriteBatch);
            lobbedParticles.draw(spriteBatch);
            additiveParticles.draw(spriteBatch);
            // The second flush draws the particles before scissor testing is turned back on, so
            // they are not clipped.
            spriteBatch.flush();
            if (scissor) {
                Gdx.gl20.glEnable(GL20.GL_SCISSOR_TEST);
            }
        }
    }

    /** Spawns a particle that is lobbed toward the target (like the goal widget).
     * @return the distance to the target scaled by the screen's short side, plus 0.5. */
    public float spawnLobbedParticle(final Balloon balloon, final GoalWidget target) {
        LobbedTargetParticle particle = lobbedParticles.emit();
        float startX = balloon.getLeft();
        float startY = balloon.getBottom();
        float targetX = target.getScreenLeft();
        float targetY = target.getScreenBottom();

        float distance = Vector2.dst(startX, startY, targetX, targetY);
        // Example: a distance of 540 pixels on a screen whose short side is 1080 gives 0.5, so 1.0
        // is both passed as the particle's last argument and returned.
        float distanceAsProportion = distance / BaseScreen.getShortSide();
        particle.setUp(target.getLabel(), startX, startY, targetX, targetY, 0.1f, target.getWidth(), target
                .getHeight(), 0.5f, 0.75f + RandomUtils.randomScaled(0.25f), 0, 0, distanceAsProportion + 0.5f);
        return distanceAsProportion + 0.5f;
    }

    /** Spawns a fan of star particles from the given point. */
    public void spawnStarburst(final float x, final float y) {
        // The loop runs fifty times and emits two particles each time, so one call adds 100.
        for (int i = 0; i < 50; i++) {
            float speed = 4;
            float duration = 1;
            // Angles step by 0.06 radians, from pi/2 - 1.5 (about 0.07) at i = 0 to about 3.01 at
            // i = 49, a fan about 3 radians wide centred near pi/2.
            float randomAngle = 3f / 50 * i + (float) Math.PI * 0.5f - 1.5f;
            float scale = RandomUtils.randomScaled(0.3f);
            float decay = 0.03f;
            float drag = 1f;
            float gravity = 0f;
            float spin = RandomUtils.randomScaled(360f * 2) - 360f;
            float alpha = 1f;
            float alphaDegrade = -0.2f;
            GenericParticle particle = confettiParticles.emit();
            particle.setUp(IxdeRaAssets.getInstance().starTexture, x, y, speed, duration, randomAngle, scale, -65281,
                    decay, drag, gravity, spin, alpha, alphaDegrade);
            // The additive copy has the same position, angle, scale and spin as the confetti star,
            // but it uses the gray colour and 0.08 instead of 0.03 in the decay slot.
            particle = additiveParticles.emit();
            particle.setUp(IxdeRaAssets.getInstance().starTexture, x, y, speed, duration, randomAngle, scale, ColorUtils
                    .GRAY_COLOR, 0.08f, drag, gravity, spin, alpha, alphaDegrade);
        }
    }

    /** Spawns three pieces flying from a broken lolly cover.  */
    public void addBreakEffect(LollyCover sprite, TextureRegion leftHalf, TextureRegion rightHalf) {
        GenericParticle particle = confettiParticles.emit();
        TextureRegion particleTexture = IxdeRaAssets.getInstance().coverTexture;
        // The cover piece starts at 80% of the sprite's width and 20% of its height and is sent at
        // an angle of -pi/2.
        float centerX = sprite.getLeft() + sprite.getWidth() * 0.8f;
        float centerY = sprite.getBottom() + sprite.getHeight() * 0.2f;
        float randomAngle = (float) (-Math.PI * 0.5f);
        float speed = 3;
        float duration = 1.5f;
        float decay = 0.05f;
        float alpha = 1f;
        particle.setUp(particleTexture, centerX, centerY, speed, duration, randomAngle, RandomUtils.randomScaled(0.25f), -1,
                sprite.getWidth() * 0.5f * 0.82f, decay, 0, RandomUtils.randomScaled(360f) - 180f, alpha, -0.8f);

        particle = confettiParticles.emit();
        // Both halves start at the sprite's centre, one at angle 0 and the other at angle pi, so
        // they fly apart in opposite directions.
        particle.setUp(leftHalf, sprite.getLeft() + sprite.getWidth() * 0.5f, sprite.getBottom() + sprite.getHeight() * 0.5f,
                speed, duration, 0, RandomUtils.randomScaled(0.25f), -1,
                sprite.getWidth() * 0.82f, decay, 0, RandomUtils.randomScaled(360f) - 180f, alpha, -0.8f);

        particle = confettiParticles.emit();
        particle.setUp(rightHalf, sprite.getLeft() + sprite.getWidth() * 0.5f, sprite.getBottom() + sprite.getHeight()
                * 0.5f, speed, duration, (float) Math.PI, RandomUtils.randomScaled(0.25f), -1,
                sprite.getWidth() * 0.82f, decay, 0, RandomUtils.randomScaled(360f) - 180f, alpha, -0.8f);
    }
}

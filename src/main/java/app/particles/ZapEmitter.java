package app.particles;

import game.updates.Updatable;
import app.logging.ErrorReporter;
import app.ui.ShaderGroup;

import com.solvetor.gamebase.particles.ZapLine;
import com.solvetor.gamebase.rendering.blending.BlendingStack;

/** This particle system handles lightning particles.
 *
 */
public class ZapEmitter implements Updatable {
  public ParticlePool<ZapLine> pool;

  /**
   * A failed pool creation is reported and leaves pool null.
   */
  public ZapEmitter(int capacity) {
    try {
      pool = new ParticlePool<ZapLine>(ZapLine.class, capacity);
    } catch (Exception e) {
      ErrorReporter.handle(e, true);
    }
  }

  /**
   * Takes the next zap line from the pool and adds a bolt to it.
   */
  public void addBolt2(float x0, float y0, float xf, float yf, float intensity, int segments, float life) {
    ZapLine particle = pool.next();
    particle.addBolt(x0, y0, xf, yf, intensity, segments, life);
  }

  /**
   * Adds a zap and its sub-zap at the same time
   */
  public void addBoltPair(float x0, float y0, float xf, float yf, float intensity, int segments) {
    // The sub-zap lives half as long as the main bolt, 0.025 against 0.05, in the same units as
    // update's dt; segments -1 is passed straight to ZapLine.
    addBolt2(x0, y0, xf, yf, intensity, segments, 0.05f);
    addBolt2(x0, y0, xf, yf, intensity, -1, 0.025f);
  }

  @Override
  public boolean update(float dt) {
    pool.updateAll(dt);

    return pool.hasActive();
  }

  public void draw(ShaderGroup shaders) {
    // Always additive blending, unlike ParticleEmitter; drawing runs even when no particle is
    // active.
    shaders.getBlendingStack().push(BlendingStack.BlendType.ADDITIVE);
    pool.drawAll(shaders);
    shaders.getBlendingStack().pop();
  }
}

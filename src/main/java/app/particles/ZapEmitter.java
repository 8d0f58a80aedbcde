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
  public void addBolt(float x0, float y0, float xf, float yf, float life, int rgba, float thickness) {
    ZapLine particle = pool.next();
    particle.addBolt(x0, y0, xf, yf, life, rgba, thickness);
  }

  /**
   * Adds a zap and its sub-zap at the same time
   */
  public void addBoltPair(float x0, float y0, float xf, float yf, float life, int rgba) {
    // The sub-zap is white (rgba -1) and half as thick as the main bolt, 0.025 against 0.05.
    addBolt(x0, y0, xf, yf, life, rgba, 0.05f);
    addBolt(x0, y0, xf, yf, life, -1, 0.025f);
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

/*
 * Wraps a ParticlePool of a given particle class and capacity, handing out particles through emit,
 * advancing them through update and drawing them under a chosen blend mode pushed onto the shader
 * group's blending stack.
 */
package app.particles;

import game.updates.Updatable;
import app.logging.ErrorReporter;
import app.ui.ShaderGroup;

import com.solvetor.gamebase.particles.Particle;
import com.solvetor.gamebase.rendering.blending.BlendingStack;

public class ParticleEmitter<T extends Particle> implements Updatable {
  public ParticlePool pool;
  public BlendingStack.BlendType blend = BlendingStack.BlendType.PREMULTIPLIED_ALPHA;
  public int capacity = 250;
  public Class<? extends Particle> particleClass;

  public ParticleEmitter(Class<? extends Particle> klass, int capacity) {
    this(klass, capacity, BlendingStack.BlendType.PREMULTIPLIED_ALPHA);
  }

  public ParticleEmitter(
      Class<? extends Particle> klass, int capacity, BlendingStack.BlendType blend) {
    this.particleClass = klass;
    // setCapacity builds the pool right away, so particleClass must be assigned before it; blend
    // is set afterwards, which does not affect the pool.
    setCapacity(capacity);
    this.blend = blend;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
    rebuildPool();
  }

  public T emit() {
    return (T) pool.next();
  }

  public boolean hasParticles() {
    return pool.hasActive();
  }

  @Override
  public boolean update(float dt) {
    return pool.updateAll(dt);
  }

  /**
   * A failed construction is only reported, leaving pool at its previous value, which is null on
   * the first build.
   */
  public final void rebuildPool() {
    try {
      pool = new ParticlePool<T>(particleClass, capacity);
    } catch (Exception e) {
      ErrorReporter.handle(e, true);
    }
  }

  public void draw(ShaderGroup shaders) {
    if (!hasParticles()) return;

    // The blend type is set up before starting to paint particles.
    shaders.getBlendingStack().push(blend);
    pool.drawAll(shaders);
    shaders.getBlendingStack().pop();
  }
}

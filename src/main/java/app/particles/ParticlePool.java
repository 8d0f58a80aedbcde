package app.particles;

import app.reflect.ReflectedArgs;
import app.ui.ShaderGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.PooledLinkedList;

import com.solvetor.gamebase.particles.Particle;

public class ParticlePool<T extends Particle> {
  public int cursor = 0;
  public Array<Particle> particles;
  public PooledLinkedList<Particle> active;

  /**
   * Creates a ParticlePool with a max capacity.
   *
   * <p>Instances of the provided class are created when the pool is constructed.
   *
   * @param klass The class which is a subclass of Particle
   * @param capacity The number of particles to create.
   */
  public ParticlePool(Class<? extends Particle> klass, int capacity) {
    // Every particle is created up front; the pool never grows beyond capacity.
    particles = new Array<Particle>();
    active = new PooledLinkedList<Particle>(capacity);

    // create all the instances up front
    for (int i = 0; i < capacity; i++) {
      particles.add(ReflectedArgs.obtain(klass).newInstance());
    }

  }

  /**
   * Wraps to the first particle after the last, so when all are in use the oldest one is handed
   * out again, even if still alive; it then stays in the active list once.
   */
  public T next() {
    if (cursor >= particles.size) {
      cursor = 0;
    }
    Particle p = particles.get(cursor++);
    if (p.life <= 0) {
      active.add(p);
    }
    //noinspection unchecked
    return (T) p;
  }

  public boolean hasActive() {
    active.iter();
    return active.next() != null;
  }

  public boolean updateAll(float dt) {
    Particle p;
    active.iter();
    while ((p = active.next()) != null) {
      p.update(dt);
      // Life is checked after the update, so a particle reaching zero or below in this step is
      // still updated once.
      if (p.life <= 0) {
        active.remove();
      }
    }
    return hasActive();
  }

  public void drawAll(ShaderGroup shaders) {
    Particle p;
    active.iter();
    while ((p = active.next()) != null) {
      p.paint(shaders);
    }
    // Leaves the shaders at a fixed color after the loop, whatever color the last particle used.
    shaders.setColor(Color.WHITE);
  }
}

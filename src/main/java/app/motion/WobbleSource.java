/*
 * Random drift that is pulled back toward zero. Each update adds a random kick scaled by strength,
 * damps velocity, subtracts position times damping from it, then moves position by the new
 * velocity. amount returns position, or its magnitude when absolute is set, and update keeps
 * returning true.
 */
package app.motion;

import app.random.RandomUtils;
import game.updates.Updatable;

public class WobbleSource implements Updatable {

    public float position;
    public float velocity;
    public float output;
    public float strength = 0.1f;
    public float damping = 0.0025f;
    public boolean absolute = false;

    public WobbleSource(float strength, float damping, boolean absolute) {
        this.strength = strength;
        this.damping = damping;
        this.absolute = absolute;
    }

    public float amount() {
        return output;
    }

    @Override
    public boolean update(float deltaTime) {
        float dampingFactor = 0.999f;
        velocity = velocity + (RandomUtils.randomScaled(1f) - 0.5f) * strength * deltaTime;
        velocity = velocity * (1f - dampingFactor * deltaTime);
        position = position + (velocity = velocity - position * damping * deltaTime);
        if (absolute) {
            output = Math.abs(position);
        } else {
            output = position;
        }
        return true;
    }
}

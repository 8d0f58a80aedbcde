/*
 * Moves a value toward a target with a cosine wobble that fades as the value lands exactly on to.
 * start takes the current getValue() as from, so retargeting mid-motion carries on from what is
 * shown. update advances elapsed, which getValue and isFinished read. jumpTo and reset set
 * duration to -1, so the value snaps to to at once.
 */
package app.motion;

import app.core.MathHelper;
import com.badlogic.gdx.math.MathUtils;
import game.updates.Updatable;

public class Tween implements Updatable {
    public float duration;
    public float amplitude;
    public float from;
    public float elapsed;
    public float to;
    public int power = 2;
    public float speed;

    public Tween(int amplitude, float speed) {
        this.amplitude = amplitude;
        this.speed = speed;
    }

    public void start(float to, float duration, float amplitude) {
        from = getValue();
        this.amplitude = amplitude;
        // The stored duration is at least 0.001, so a zero or negative argument can't make
        // getValue divide by zero.
        this.duration = Math.max(duration, Math.max(0.001f, duration - elapsed));
        this.to = to;
        this.elapsed = 0;
    }

    public void jumpTo(float to) {
        this.to = to;
        duration = -1;
    }

    public void reset() {
        duration = -1;
        elapsed = 0;
        from = 0;
        to = 0;
    }

    public void moveTo(float to) {
        // Restarts only for a new target, using speed as the duration.
        if (this.to != to) {
            start(to, speed, amplitude);
        }
    }

    public float getProgress() {
        if (elapsed >= duration)
            return 1;
        float progressToEnd = elapsed / duration;
        return progressToEnd;
    }

    public float getTarget() {
        return to;
    }

    public boolean isFinished() {
        return elapsed >= duration;
    }

    @Override
    public boolean update(float deltaTime) {
        elapsed += deltaTime;
        if (elapsed < duration)
            return true;
        return false;
    }

    public float getValue() {
        if (elapsed >= duration) {
            return to;
        }
        float progressToEnd = elapsed / duration;
        // At progress 0, osc is -1, which gives to - (to - from) = from; with amplitude 1, halfway
        // gives osc 0 and the value equals to.
        float angle = amplitude * (float) Math.PI * progressToEnd;
        float osc = -MathUtils.cos(angle);
        float total_change = to - from;
        float change = total_change * osc;
        float progress_reversed = (1f - progressToEnd);
        float diminish = MathHelper.pow(progress_reversed,
                power);
        return to + change * diminish;
    }
}

package app.effects.particles;

import com.solvetor.landedor.grid.balloons.Balloon;

/**
 * Receives a callback each time a balloon grows.
 */
public interface BalloonGrowthListener {

    /** Called when a balloon grows. */
    void balloonGrowing(Balloon balloon);
}

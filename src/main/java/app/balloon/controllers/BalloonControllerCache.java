package app.balloon.controllers;

import com.badlogic.gdx.utils.Pools;
import com.solvetor.landedor.grid.balloons.controllers.BalloonController;

/**
 * Reuses balloon controllers, one pool per controller class. A controller holds no state but its
 * balloon, which the caller sets after obtaining it.
 */
public class BalloonControllerCache {

    public BalloonController obtain(Class<? extends BalloonController> type) {
        return Pools.obtain(type);
    }

    public void release(BalloonController controller) {
        Pools.free(controller);
    }
}

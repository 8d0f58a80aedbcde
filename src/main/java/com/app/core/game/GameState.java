package com.app.core.game;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * State of the running game that readouts outside the grid show: the game's clock.
 */
public final class GameState
{
    /** Started when the game first reads it. */
    public static final Timer timer = new Timer();

    public static final class Timer
    {
        private final long startMillis = TimeUtils.millis();

        /**
         * Whole seconds since the clock started.
         */
        public int getTime()
        {
            return (int) (TimeUtils.timeSinceMillis(startMillis) / 1000);
        }
    }
}

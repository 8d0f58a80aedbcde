package app.grid.timer;

/**
 * Receives a timer's remaining time through a single callback.
 */
public interface TimerListener {

   void timerUpdate(float timeRemaining);
}

/*
 * Ends the game when a countdown reaches zero, or when the grid's missions are complete and no
 * bonus pops remain. The handler registers itself as a timer on construction. setUp loads the
 * countdown from the level's target value, and each timerUpdate lowers it unless the missions are
 * done or a tutorial is active.
 */
package com.solvetor.landedor.game.gameoverhandlers;

import app.grid.timer.GridScreen;
import app.grid.timer.TimerListener;
import app.i18n.Localization;
import app.core.MathHelper;
import app.platform2.PlatformUtils;

public class TimerGameOverHandler extends LandeDorGameOverHandler implements TimerListener {
    public float secondsRemaining;
    /**
     * Last whole-second value seen; rendering is requested only when this changes.
     */
    public float lastValue;

    public TimerGameOverHandler(GridScreen gridScreen) {
        super(gridScreen);
        gridScreen.addTimer(this);
    }

    @Override public void setUp() {
        secondsRemaining = getGrid().getLevel().getTargetValue();
    }

    @Override public boolean isGameOver() {
        return secondsRemaining <= 0 || (getBonusPops() == 0 && getGrid().hasCompletedMissions());
    }

    @Override public void timerUpdate(float deltaTime) {
        if (getGrid().hasCompletedMissions() || getGrid().isTutorialActive()) {
            return;
        }

        // Clamped so the countdown never goes below zero.
        secondsRemaining = MathHelper.max(secondsRemaining - deltaTime, 0);
        // The value is compared after rounding up. For example, going from 4.3 s (5) to 3.9 s (4)
        // triggers one render request, which gives about one per displayed second.
        if (((float)Math.ceil(secondsRemaining)) != lastValue) {
            PlatformUtils.requestRendering();
            lastValue = (float)Math.ceil(secondsRemaining);
        }
    }

    public String getDisplayInfo() {
        return null;
    }

    @Override public String getDisplayTitle() {
        return Localization.translate("display-TIME");
    }

    @Override public String getDisplayValue() {
        return String.valueOf((int)Math.ceil(secondsRemaining));
    }

    @Override public float getBonusPops() {
        // Bonus pops are the rounded-up seconds divided by ten, so 23.4 s gives 24 / 10 = 2.4. The
        // value is 0 only when the countdown is exactly zero, since even 0.2 s rounds up to 1 and
        // gives 0.1.
        return (float)(Math.ceil(secondsRemaining) / 10d);
    }

    @Override public void decrementBonusPops() {
        // Each bonus pop costs ten seconds of countdown, clamped at zero.
        secondsRemaining = MathHelper.max(secondsRemaining - 10, 0);
    }

    @Override public void extendGame(int seconds) {
        secondsRemaining += seconds;
    }
}

package com.solvetor.gamebase.controls.tutorial;

import app.ui.tutorial.TutorialControl;

import com.solvetor.gamebase.controls.base.GameContext;

import java.io.Serializable;

/**
 * One page of a tutorial, read from the tutorial's JSON file. The dialog shows the title and text
 * at (positionX, positionY), 0..1 across the area it is placed in. A page with buttonText has an
 * OK button that moves on; one without waits for play to move it on (setSkipping), after at least
 * duration seconds.
 */
public class TutorialPage implements Serializable {
    public String title;
    public String text;
    public String buttonText;
    public float positionX = 0.5f;
    public float positionY = 0.5f;
    public float duration;

    public transient int index;
    public transient GameContext context;
    public transient TutorialControl control;
    public transient float elapsed;
    public transient boolean skipping;

    public void attach(GameContext context, TutorialControl control) {
        this.context = context;
        this.control = control;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TutorialControl getControl() {
        return control;
    }

    /**
     * Called by the control just before the page's dialog is built.
     */
    public final void onShow() {
        elapsed = 0;
        skipping = false;
        onEnter();
    }

    /**
     * Called by the control as the page's dialog closes.
     */
    public final void onHide() {
        onExit();
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public float getRemainingTime() {
        return duration - elapsed;
    }

    public void setSkipping(boolean skipping) {
        this.skipping = skipping;
    }

    /**
     * A skipping page moves on once its time has run out.
     *
     * @return true while the page is waiting to move on
     */
    public boolean update(float delta) {
        elapsed += delta;

        if (skipping && getRemainingTime() <= 0) {
            skipping = false;
            control.nextPage();
            return true;
        }

        return skipping;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getButtonText() {
        return buttonText;
    }
}

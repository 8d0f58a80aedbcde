package com.solvetor.gamebase.controls.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.screens.ControlledScreen;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.screens.GameRun;

/**
 * A control joins its parent when it is created and leaves it on remove(); a touch goes to the
 * control under it, and a disabled control lets it through.
 */
public class ControlContainerTest {

    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    private ControlledScreen screen;

    /** Counts the releases of one button. */
    private static class Releases extends PressHandler {
        int count;

        @Override
        public boolean onRelease(BaseControl sender) {
            count++;
            return true;
        }
    }

    @BeforeClass
    public static void setUpDisplay() {
        // No GL here: a display of fixed size answering only its width and height.
        Gdx.graphics = GameRun.stub(Graphics.class, Map.of("getWidth", WIDTH, "getHeight", HEIGHT));
        BaseScreen.setScreenSize(WIDTH, HEIGHT);
    }

    @Before
    public void setUpScreen() {
        screen = new ControlledScreen(null) {
            @Override
            public String getScreenName() {
                return "test";
            }
        };
    }

    private PressableControl button(float left, float bottom, Releases releases) {
        PressableControl button = new PressableControl(screen, null, 100);
        button.setWidth(100);
        button.setHeight(100);
        button.setLeft(left);
        button.setBottom(bottom);
        button.addListener(releases);
        return button;
    }

    /** Presses and releases at x, y counted from the bottom of the screen. */
    private void tap(int x, int y) {
        screen.touchDown(x, HEIGHT - y, 0, 0);
        screen.touchUp(x, HEIGHT - y, 0, 0);
    }

    @Test
    public void controlJoinsItsParentWhenCreatedAndLeavesOnRemove() {
        PressableControl button = button(0, 0, new Releases());
        assertTrue(screen.getContainer().getControls().contains(button, true));

        button.remove();
        assertFalse(screen.getContainer().getControls().contains(button, true));
        // A second remove does nothing.
        button.remove();
        assertEquals(0, screen.getContainer().getControls().size);
    }

    @Test
    public void touchGoesToTheControlUnderIt() {
        Releases left = new Releases();
        Releases right = new Releases();
        button(100, 200, left);
        button(300, 200, right);
        screen.updateState(0.016f);

        tap(350, 250);
        assertEquals(0, left.count);
        assertEquals(1, right.count);

        tap(150, 250);
        assertEquals(1, left.count);
        assertEquals(1, right.count);

        // Nothing is under this point.
        tap(250, 250);
        assertEquals(1, left.count);
        assertEquals(1, right.count);
    }

    @Test
    public void disabledControlLetsTheTouchThrough() {
        Releases below = new Releases();
        Releases above = new Releases();
        button(100, 200, below);
        PressableControl top = button(100, 200, above);
        screen.updateState(0.016f);

        tap(150, 250);
        assertEquals(1, above.count);
        assertEquals(0, below.count);

        top.setEnabled(false);
        tap(150, 250);
        assertEquals(1, above.count);
        assertEquals(1, below.count);
    }
}

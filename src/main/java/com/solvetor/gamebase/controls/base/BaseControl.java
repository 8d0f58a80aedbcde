package com.solvetor.gamebase.controls.base;

import app.ui.ShaderGroup;
import com.solvetor.gamebase.rendering.glow.GlowProvider;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import game.updates.Updatable;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * Base of every control. A control adds itself to its parent's container when it is created, so
 * it is initialised, updated, painted and given input from then on until remove() is called. The
 * parent may be null; such a control is painted by hand.
 */
public abstract class BaseControl implements Updatable, BackgroundPainter, GlowProvider {

    /**
     * WHEN_VISIBLE controls get input only while visible, ALWAYS controls also while hidden, and
     * NEVER controls not at all, so touches pass through them.
     */
    public enum ReceivesInput {
        NEVER, ALWAYS, WHEN_VISIBLE
    }

    /**
     * The control's rectangle (left, bottom, width, height) and whether its animations were
     * still running at the last update.
     */
    public static class ControlVisuals {
        public final Rectangle bounds = new Rectangle();
        public boolean animating = true;

        public boolean isAnimating() {
            return animating;
        }
    }

    public final GameContext parent;
    /** The screen the control is on: the parent if it is a screen, otherwise the parent's screen. */
    public BaseScreen<?> screen;
    /** When false, left and bottom are screen coordinates rather than offsets from the parent. */
    public boolean useRelativePosition = true;
    /** Paints the control in the text pass, above the text of the controls beneath it. */
    public boolean forcePaintText = false;
    public boolean enabled = true;
    public boolean visible = true;
    /** Controls are painted in ascending zIndex, then in the order they were added. */
    public int zIndex = 0;
    public String name;
    public ReceivesInput receivesInput = ReceivesInput.WHEN_VISIBLE;
    public boolean initialised = false;
    public final ControlVisuals controlVisuals = new ControlVisuals();
    public final Array<Updatable> updatables = new Array<Updatable>(true, 4, Updatable.class);

    public BaseControl(GameContext parent) {
        this.parent = parent;
        if (parent instanceof BaseScreen) {
            screen = (BaseScreen<?>) parent;
        } else if (parent instanceof BaseControl) {
            screen = ((BaseControl) parent).screen;
        }
        if (parent != null) {
            parent.getContainer().add(this);
        }
    }

    /**
     * Runs once, before the control's first update. The container calls it, then screenResized.
     */
    public void initialise() {
        initialised = true;
    }

    public void screenResized() {
    }

    public void pause() {
    }

    /**
     * Runs the registered updatables.
     *
     * @return true if any of them changed
     */
    @Override
    public boolean update(float delta) {
        boolean changed = false;
        for (int i = 0; i < updatables.size; i++) {
            changed |= updatables.items[i].update(delta);
        }
        controlVisuals.animating = changed;
        return changed;
    }

    public void registerUpdatable(Updatable updatable) {
        updatables.add(updatable);
    }

    /**
     * Puts the updatable before the ones already registered.
     */
    public void insertUpdatable(Updatable updatable) {
        updatables.insert(0, updatable);
    }

    public void remove() {
        if (parent != null) {
            parent.getContainer().remove(this);
        }
    }

    public void moveToFront() {
        if (parent != null) {
            parent.getContainer().moveToFront(this);
        }
    }

    public void moveInFrontOfControl(BaseControl control) {
        if (parent != null) {
            parent.getContainer().moveInFront(this, control);
        }
    }

    public void moveBehindControl(BaseControl control) {
        if (parent != null) {
            parent.getContainer().moveBehind(this, control);
        }
    }

    public GameContext getParent() {
        return parent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReceivesInput(ReceivesInput receivesInput) {
        this.receivesInput = receivesInput;
    }

    public float getLeft() {
        return controlVisuals.bounds.x;
    }

    public float getBottom() {
        return controlVisuals.bounds.y;
    }

    public float getWidth() {
        return controlVisuals.bounds.width;
    }

    public float getHeight() {
        return controlVisuals.bounds.height;
    }

    public float getRight() {
        return getLeft() + getWidth();
    }

    public float getTop() {
        return getBottom() + getHeight();
    }

    public void setLeft(float left) {
        controlVisuals.bounds.x = left;
    }

    public void setBottom(float bottom) {
        controlVisuals.bounds.y = bottom;
    }

    public void setWidth(float width) {
        controlVisuals.bounds.width = width;
    }

    public void setHeight(float height) {
        controlVisuals.bounds.height = height;
    }

    /**
     * Moves the control so that its right edge is at right; the width stays.
     */
    public void setRight(float right) {
        setLeft(right - getWidth());
    }

    /**
     * Moves the control so that its top edge is at top; the height stays.
     */
    public void setTop(float top) {
        setBottom(top - getHeight());
    }

    /**
     * Sets the width and, when scaleHeight is true, the height that keeps the image's aspect.
     */
    public void setWidth(float width, TextureRegion image, boolean scaleHeight) {
        setWidth(width);
        if (scaleHeight && image != null) {
            setHeight(BaseScreen.scaleToWidth(width, image));
        }
    }

    public void centreHorizontallyInControl(BaseControl control) {
        setLeft(control.getLeft() + (control.getWidth() - getWidth()) * 0.5f);
    }

    public float getScreenLeft() {
        if (useRelativePosition && parent != null) {
            return parent.getScreenLeft() + getLeft();
        }
        return getLeft();
    }

    public float getScreenBottom() {
        if (useRelativePosition && parent != null) {
            return parent.getScreenBottom() + getBottom();
        }
        return getBottom();
    }

    public float getScreenRight() {
        return getScreenLeft() + getWidth();
    }

    public float getScreenTop() {
        return getScreenBottom() + getHeight();
    }

    /**
     * @param x screen x
     * @param y screen y, counted from the bottom
     */
    public boolean isInControl(float x, float y) {
        float left = getScreenLeft();
        float bottom = getScreenBottom();
        return x >= left && x < left + getWidth() && y >= bottom && y < bottom + getHeight();
    }

    public void paint(ShaderGroup batch, float delta) {
    }

    /**
     * Paints the controls this one holds, if it is a GameContext. The container calls it after
     * paint and before finishedPainting.
     */
    public void paintChildren(ShaderGroup batch, float delta) {
        if (this instanceof GameContext) {
            ((GameContext) this).getContainer().render(batch, delta);
        }
    }

    /**
     * Called after the control and its children are painted.
     */
    public void finishedPainting(ShaderGroup batch, float delta) {
    }

    @Override
    public void preparePaintBackground() {
    }

    @Override
    public void paintBackground(ShaderGroup batch) {
    }

    @Override
    public GlowRegion getGlow(ShaderGroup batch) {
        return null;
    }

    // Touch coordinates are screen coordinates with y counted from the top.

    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    public boolean touchEnter(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean touchLeave(int x, int y, int pointer, int button) {
        return false;
    }

    /**
     * Called after touchUp when the pointer is still inside the control that took the touchDown.
     */
    public boolean clicked(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }
}

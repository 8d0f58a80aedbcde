package com.solvetor.gamebase.controls.base;

import java.util.Comparator;

import app.ui.ShaderGroup;

import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * The controls of one GameContext. Newly added controls are initialised and laid out on the next
 * update. Controls are painted in ascending zIndex, then in the order they were added, and input
 * goes the other way, from the topmost control down. Touch coordinates are screen coordinates with
 * y counted from the top, as libGDX gives them.
 */
public class ControlContainer {

    public static final int MAX_POINTERS = 20;

    private static final Comparator<BaseControl> Z_ORDER = new Comparator<BaseControl>() {
        @Override
        public int compare(BaseControl a, BaseControl b) {
            return Integer.compare(a.zIndex, b.zIndex);
        }
    };

    public final GameContext owner;

    private final Array<BaseControl> controls = new Array<BaseControl>(true, 16, BaseControl.class);
    private final Array<BaseControl> pending = new Array<BaseControl>(true, 16, BaseControl.class);
    private final Array<Dialog> dialogs = new Array<Dialog>(true, 4, Dialog.class);
    /** Scratch list of the controls in paint order, used while rendering. */
    private final Array<BaseControl> paintOrder = new Array<BaseControl>(true, 16, BaseControl.class);
    private final Array<BaseControl> updating = new Array<BaseControl>(true, 16, BaseControl.class);

    /** The control that took the touchDown of each pointer. */
    private final BaseControl[] touched = new BaseControl[MAX_POINTERS];
    /** The holder whose own container took the touchDown of each pointer. */
    private final BaseControl[] touchedHolder = new BaseControl[MAX_POINTERS];
    /** The control under each pointer, which has had touchEnter. */
    private final BaseControl[] hovered = new BaseControl[MAX_POINTERS];
    /** Pointers whose touch was cancelled; their remaining events are ignored. */
    private final boolean[] cancelled = new boolean[MAX_POINTERS];
    private final int[] buttons = new int[MAX_POINTERS];
    /** The control that took the latest touchDown. */
    private BaseControl control;

    public ControlContainer(GameContext owner) {
        this.owner = owner;
    }

    /**
     * Adds the control on top of the others. A control that is already here is left as it is.
     */
    public void add(BaseControl control) {
        if (control == null || controls.contains(control, true)) {
            return;
        }
        controls.add(control);
        pending.add(control);
        if (control instanceof Dialog) {
            dialogs.add((Dialog) control);
        }
    }

    /**
     * Removing a control that is not here does nothing.
     */
    public void remove(BaseControl control) {
        if (!controls.removeValue(control, true)) {
            return;
        }
        pending.removeValue(control, true);
        if (control instanceof Dialog) {
            dialogs.removeValue((Dialog) control, true);
        }
        for (int i = 0; i < MAX_POINTERS; i++) {
            if (touched[i] == control) touched[i] = null;
            if (touchedHolder[i] == control) touchedHolder[i] = null;
            if (hovered[i] == control) hovered[i] = null;
        }
        if (this.control == control) {
            this.control = null;
        }
    }

    public void moveToFront(BaseControl control) {
        if (controls.removeValue(control, true)) {
            controls.add(control);
            refreshDialogs();
        }
    }

    /**
     * Puts control directly above other. Nothing happens unless both are in this container.
     */
    public void moveInFront(BaseControl control, BaseControl other) {
        if (control == other || !controls.contains(other, true) || !controls.removeValue(control, true)) {
            return;
        }
        controls.insert(controls.indexOf(other, true) + 1, control);
        refreshDialogs();
    }

    /**
     * Puts control directly below other. Nothing happens unless both are in this container.
     */
    public void moveBehind(BaseControl control, BaseControl other) {
        if (control == other || !controls.contains(other, true) || !controls.removeValue(control, true)) {
            return;
        }
        controls.insert(controls.indexOf(other, true), control);
        refreshDialogs();
    }

    private void refreshDialogs() {
        dialogs.clear();
        for (int i = 0; i < controls.size; i++) {
            if (controls.items[i] instanceof Dialog) {
                dialogs.add((Dialog) controls.items[i]);
            }
        }
    }

    public Array<BaseControl> getControls() {
        return controls;
    }

    /**
     * @return the dialogs in this container, lowest first
     */
    public Array<Dialog> getDialogs() {
        return dialogs;
    }

    /**
     * @return the topmost modal dialog, or null
     */
    public Dialog getTopDialog() {
        Dialog top = null;
        // The dialogs are in the order they were added, so among equal zIndex the last one wins.
        for (int i = 0; i < dialogs.size; i++) {
            Dialog dialog = dialogs.items[i];
            if (dialog.isModal() && (top == null || dialog.zIndex >= top.zIndex)) {
                top = dialog;
            }
        }
        return top;
    }

    /**
     * @return the control that took the latest touchDown
     */
    public BaseControl getControl() {
        return control;
    }

    public int getButton(int pointer) {
        return validPointer(pointer) ? buttons[pointer] : 0;
    }

    private Array<BaseControl> sortControls(Array<BaseControl> into) {
        into.clear();
        into.addAll(controls);
        // The sort is stable, so equal zIndex keeps the insertion order.
        into.sort(Z_ORDER);
        return into;
    }

    /**
     * Initialises and lays out the controls added since the last update, then updates every
     * control and the controls they hold while the owner allows updates.
     *
     * @return true if anything changed
     */
    public boolean update(float delta) {
        boolean changed = false;
        // Controls created while others initialise are handled in the same update.
        while (pending.size > 0) {
            updating.clear();
            updating.addAll(pending);
            pending.clear();
            for (int i = 0; i < updating.size; i++) {
                BaseControl c = updating.items[i];
                if (!controls.contains(c, true)) continue;
                if (!c.initialised) {
                    c.initialised = true;
                    c.initialise();
                }
                c.screenResized();
            }
            changed = true;
        }
        if (owner == null || owner.allowUpdates()) {
            updating.clear();
            updating.addAll(controls);
            for (int i = 0; i < updating.size; i++) {
                BaseControl c = updating.items[i];
                // A control removed by an earlier one in this loop is not updated.
                if (!controls.contains(c, true)) continue;
                changed |= c.update(delta);
                if (c instanceof GameContext) {
                    changed |= ((GameContext) c).getContainer().update(delta);
                }
            }
        }
        return changed;
    }

    /**
     * Lays out every initialised control again, and the controls they hold.
     */
    public void resize() {
        Array<BaseControl> all = new Array<BaseControl>(controls);
        for (int i = 0; i < all.size; i++) {
            BaseControl c = all.items[i];
            if (!c.initialised) continue;
            c.screenResized();
            if (c instanceof GameContext) {
                ((GameContext) c).getContainer().resize();
            }
        }
    }

    private boolean isPaintable(BaseControl c) {
        return c.initialised && c.isVisible();
    }

    /**
     * Paints in two passes. The first paints the controls without forcePaintText; the second, in
     * the same order, paints each forcePaintText control and its text, and the text of the other
     * controls. That keeps the text in one pass while overlays still cover the text beneath them.
     * A control that holds controls has them painted right after itself.
     */
    public void render(ShaderGroup batch, float delta) {
        Array<BaseControl> order = sortControls(paintOrder);
        for (int i = 0; i < order.size; i++) {
            BaseControl c = order.items[i];
            if (!isPaintable(c) || c.forcePaintText) continue;
            c.paint(batch, delta);
            c.paintChildren(batch, delta);
            c.finishedPainting(batch, delta);
        }
        for (int i = 0; i < order.size; i++) {
            BaseControl c = order.items[i];
            if (!isPaintable(c)) continue;
            if (c.forcePaintText) {
                c.paint(batch, delta);
                if (c instanceof ControlOwner) {
                    ((ControlOwner) c).paintText(batch, delta);
                }
                c.paintChildren(batch, delta);
                c.finishedPainting(batch, delta);
            } else if (c instanceof ControlOwner) {
                ((ControlOwner) c).paintText(batch, delta);
            }
        }
    }

    /**
     * Paints the backgrounds of the visible controls into the background buffer.
     */
    public void draw(ShaderGroup batch) {
        Array<BaseControl> order = sortControls(paintOrder);
        for (int i = 0; i < order.size; i++) {
            BaseControl c = order.items[i];
            if (!isPaintable(c)) continue;
            c.paintBackground(batch);
            if (c instanceof GameContext) {
                ((GameContext) c).getContainer().draw(batch);
            }
        }
    }

    /**
     * Lets every control prepare its background before the background buffer is bound.
     */
    public void reset() {
        for (int i = 0; i < controls.size; i++) {
            BaseControl c = controls.items[i];
            c.preparePaintBackground();
            if (c instanceof GameContext) {
                ((GameContext) c).getContainer().reset();
            }
        }
    }

    /**
     * Forgets the touches in progress; their touchUp never comes once the screen is hidden.
     */
    public void hide() {
        clearTouches();
    }

    public void resume() {
        clearTouches();
    }

    /** Tells every control, and the controls of the ones that hold others, that the game paused. */
    public void pause() {
        for (int i = 0; i < controls.size; i++) {
            BaseControl c = controls.items[i];
            c.pause();
            if (c instanceof GameContext) {
                ((GameContext) c).getContainer().pause();
            }
        }
    }

    private void clearTouches() {
        for (int i = 0; i < MAX_POINTERS; i++) {
            if (touchedHolder[i] != null) {
                ((GameContext) touchedHolder[i]).getContainer().clearTouches();
            }
            clearPointer(i);
        }
    }

    private void clearPointer(int pointer) {
        touched[pointer] = null;
        touchedHolder[pointer] = null;
        hovered[pointer] = null;
        cancelled[pointer] = false;
    }

    /**
     * Empties the container and the containers of the controls in it.
     */
    public void dispose() {
        for (int i = 0; i < controls.size; i++) {
            if (controls.items[i] instanceof GameContext) {
                ((GameContext) controls.items[i]).getContainer().dispose();
            }
        }
        controls.clear();
        pending.clear();
        dialogs.clear();
        paintOrder.clear();
        updating.clear();
        for (int i = 0; i < MAX_POINTERS; i++) {
            clearPointer(i);
        }
        control = null;
    }

    private static boolean validPointer(int pointer) {
        return pointer >= 0 && pointer < MAX_POINTERS;
    }

    private static float flipY(int y) {
        return BaseScreen.getScreenHeight() - y;
    }

    private static boolean receivesInput(BaseControl c) {
        if (!c.initialised || !c.enabled || c.receivesInput == BaseControl.ReceivesInput.NEVER) {
            return false;
        }
        return c.receivesInput == BaseControl.ReceivesInput.ALWAYS || c.isVisible();
    }

    /**
     * An open modal dialog keeps input from the controls below it.
     */
    private static boolean blocksInput(BaseControl c) {
        return c instanceof Dialog && ((Dialog) c).isModal() && !((Dialog) c).isClosing() && c.isVisible();
    }

    // The controls held by a scrolled holder are drawn shifted by its scroll, so the touch is
    // shifted the other way before it reaches them.

    private static int childX(BaseControl holder, int x) {
        return holder instanceof Scrollable ? (int) (x + ((Scrollable) holder).getScrollX()) : x;
    }

    private static int childY(BaseControl holder, int y) {
        return holder instanceof Scrollable ? (int) (y - ((Scrollable) holder).getScrollY()) : y;
    }

    private static ControlContainer childContainer(BaseControl holder) {
        return ((GameContext) holder).getContainer();
    }

    /**
     * @return the topmost control under the point that takes input, looking no further down
     *         than an open modal dialog
     */
    private BaseControl findControlAt(int x, int y) {
        Array<BaseControl> order = sortControls(new Array<BaseControl>(true, controls.size, BaseControl.class));
        for (int i = order.size - 1; i >= 0; i--) {
            BaseControl c = order.items[i];
            if (receivesInput(c) && c.isInControl(x, flipY(y))) {
                return c;
            }
            if (blocksInput(c)) {
                return null;
            }
        }
        return null;
    }

    /**
     * Offers the touch to the topmost control under it, and first to the controls that control
     * holds. The control that takes it receives the rest of the touch.
     */
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (!validPointer(pointer)) {
            return false;
        }
        clearPointer(pointer);
        buttons[pointer] = button;
        Array<BaseControl> order = sortControls(new Array<BaseControl>(true, controls.size, BaseControl.class));
        for (int i = order.size - 1; i >= 0; i--) {
            BaseControl c = order.items[i];
            // A control removed by an earlier touch handler is skipped.
            if (receivesInput(c) && controls.contains(c, true)) {
                if (c instanceof GameContext) {
                    ControlContainer children = childContainer(c);
                    if (children.touchDown(childX(c, x), childY(c, y), pointer, button)) {
                        touchedHolder[pointer] = c;
                        control = children.getControl();
                        return true;
                    }
                }
                if (c.isInControl(x, flipY(y)) && c.touchDown(x, y, pointer, button)) {
                    touched[pointer] = c;
                    hovered[pointer] = c;
                    control = c;
                    return true;
                }
            }
            if (blocksInput(c)) {
                return false;
            }
        }
        return false;
    }

    /**
     * The control that took the touchDown gets the drag first. If it does not use it, the pointer
     * leaves the control it was over and enters the one it is over now.
     */
    public boolean touchDragged(int x, int y, int pointer) {
        if (!validPointer(pointer) || cancelled[pointer]) {
            return false;
        }
        BaseControl holder = touchedHolder[pointer];
        if (holder != null) {
            return childContainer(holder).touchDragged(childX(holder, x), childY(holder, y), pointer);
        }
        BaseControl owner = touched[pointer];
        if (owner != null && owner.touchDragged(x, y, pointer)) {
            return true;
        }
        updateHover(x, y, pointer);
        return false;
    }

    private void updateHover(int x, int y, int pointer) {
        BaseControl under = findControlAt(x, y);
        if (under == hovered[pointer]) {
            return;
        }
        if (hovered[pointer] != null) {
            hovered[pointer].touchLeave(x, y, pointer, buttons[pointer]);
        }
        hovered[pointer] = under;
        if (under != null) {
            under.touchEnter(x, y, pointer, buttons[pointer]);
        }
    }

    /**
     * The control under the pointer and the control that took the touchDown get touchUp; the
     * latter also gets clicked when the pointer is still inside it.
     */
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (!validPointer(pointer)) {
            return false;
        }
        if (cancelled[pointer]) {
            clearPointer(pointer);
            return false;
        }
        BaseControl holder = touchedHolder[pointer];
        if (holder != null) {
            clearPointer(pointer);
            return childContainer(holder).touchUp(childX(holder, x), childY(holder, y), pointer, button);
        }
        BaseControl owner = touched[pointer];
        updateHover(x, y, pointer);
        BaseControl under = hovered[pointer];
        clearPointer(pointer);
        boolean handled = false;
        if (under != null && under != owner) {
            handled |= under.touchUp(x, y, pointer, button);
        }
        if (owner != null && controls.contains(owner, true)) {
            handled |= owner.touchUp(x, y, pointer, button);
            if (owner.isInControl(x, flipY(y))) {
                handled |= owner.clicked(x, y, pointer, button);
            }
        }
        return handled;
    }

    /**
     * Ends the pointer's touch without a touchUp: the control under it gets touchLeave, and the
     * pointer's further events are ignored until it goes up.
     */
    public void cancelTouch(int x, int y, int pointer) {
        if (!validPointer(pointer)) {
            return;
        }
        BaseControl holder = touchedHolder[pointer];
        if (holder != null) {
            childContainer(holder).cancelTouch(childX(holder, x), childY(holder, y), pointer);
        } else if (hovered[pointer] != null) {
            hovered[pointer].touchLeave(x, y, pointer, buttons[pointer]);
        }
        clearPointer(pointer);
        cancelled[pointer] = true;
    }

    /**
     * Offers the key to the controls from the top down, each after the controls it holds.
     */
    public boolean keyDown(int keycode) {
        Array<BaseControl> order = sortControls(new Array<BaseControl>(true, controls.size, BaseControl.class));
        for (int i = order.size - 1; i >= 0; i--) {
            BaseControl c = order.items[i];
            if (receivesInput(c) && controls.contains(c, true)) {
                if (c instanceof GameContext && childContainer(c).keyDown(keycode)) {
                    return true;
                }
                if (c.keyDown(keycode)) {
                    return true;
                }
            }
            if (blocksInput(c)) {
                return false;
            }
        }
        return false;
    }

    public boolean keyTyped(char character) {
        Array<BaseControl> order = sortControls(new Array<BaseControl>(true, controls.size, BaseControl.class));
        for (int i = order.size - 1; i >= 0; i--) {
            BaseControl c = order.items[i];
            if (receivesInput(c) && controls.contains(c, true)) {
                if (c instanceof GameContext && childContainer(c).keyTyped(character)) {
                    return true;
                }
                if (c.keyTyped(character)) {
                    return true;
                }
            }
            if (blocksInput(c)) {
                return false;
            }
        }
        return false;
    }
}

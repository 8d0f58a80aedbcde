/*
 * Base screen that forwards input, lifecycle and update calls to a ControlContainer, which holds
 * its controls and dialogs. Each frame it draws that container and, when enabled, a frame-rate
 * overlay. updateState runs the dialog fade logic before the container's own update. The top
 * dialog's background fade moves toward 0.66 or 0, the highest other open modal gets a
 * compensating fade, and their sum is stored in dialogFade. The margin is recomputed on every
 * resize.
 */
package app.screens;

import com.solvetor.gamebase.controls.base.ControlContainer;
import com.solvetor.gamebase.controls.base.GameContext;
import app.game.ScribbleGame;
import game.assets.GameAssets;
import app.ui.ShaderGroup;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.rendering.blending.BlendingStack;
import com.solvetor.gamebase.screens.BaseScreen;

public abstract class ControlledScreen extends BaseScreen<ScribbleGame> implements GameContext {

    public final ControlContainer container;

    /**
     * Set to toPixelSize(0.02f) on each resize, so it is 0 until the first resize.
     */
    public float margin;

    public ControlledScreen(ScribbleGame game) {
        super(game);
        container = new ControlContainer(this);
    }

    public BaseControl getControl() {
        return container.getControl();
    }

    @Override
    public void drawScene(ShaderGroup batch, float alpha) {

        container.render(batch, alpha);

        if(SettingsFlags.showDebugInfo()) {
            drawDebugInfo(batch);
        }

    }

    public void drawDebugInfo(ShaderGroup batch) {

        // The batch is ended at the end only if this method began it, leaving the caller's drawing
        // state as it was found.
        boolean begun = false;

        if(!batch.isDrawing()) {
            batch.begin();
            begun = true;
        }

        if(GameAssets.getInstance().defaultFont == null) {
            if(begun) batch.end();
            return;
        }

        // Sets the shared default font's scale to 2 and does not restore it.
        GameAssets.getInstance().defaultFont.getData().setScale(2);
        batch.getBlendingStack().push(BlendingStack.BlendType.STANDARD_ALPHA);

        GameAssets.getInstance().defaultFont.setColor(Color.BLACK);

        // The text is the frame rate followed by the batch's renderCalls count. It is drawn in
        // black, then in white 3 units up and to the right.
        String text = Gdx.graphics.getFramesPerSecond() + " " + batch.renderCalls;

        GameAssets.getInstance().defaultFont.draw(batch, text, getX() + 10, getY() + 20);

        GameAssets.getInstance().defaultFont.setColor(Color.WHITE);

        GameAssets.getInstance().defaultFont.draw(batch, text, getX() + 13, getY() + 23);

        batch.getBlendingStack().pop();

        if(begun) {
            batch.end();
        }

    }

    @Override
    public boolean keyDown(int keycode) {

        // The base screen handles keys first; the container sees only keys the base screen did not
        // consume.
        if(super.keyDown(keycode)) return true;

        return container.keyDown(keycode);

    }

    @Override
    public void resume() {
        super.resume();
        container.resume();
    }

    @Override
    public void pause() {
        super.pause();
        container.pause();
    }

    @Override
    public void onTransitionEnd() {
        // Disposes the container. BackgroundScreen and LoadingScreen free their own resources and
        // then call through to here.
        getContainer().dispose();
    }

    @Override
    public boolean updateState(float delta) {

        updateDialogs(delta);

        return container.update(delta);

    }

    @Override
    public void hide() {
        super.hide();
        container.hide();
    }

    @Override
    public ControlContainer getContainer() {
        return container;
    }

    @Override
    public float getScreenBottom() {
        return getBottom();
    }

    @Override
    public float getScreenLeft() {
        return getLeft();
    }

    @Override
    public void show() {

        super.show();

        // Screens whose name is null or empty are not tracked; LoadingScreen returns null.
        String screenName = getScreenName();

        if(!StringUtils.isEmpty(screenName)) {
            ScribbleGame.analyticsHub.trackScreen(screenName);
        }

    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return container.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return container.touchUp(screenX, screenY, pointer, button);
    }

    public final void updateDialogs(float delta) {

        Array<Dialog> dialogs = container.getDialogs();

        if(dialogs.size == 0) return;

        // At 4 per second, a dialog's fade crosses the 0 to 0.66 range in about 0.165 seconds.
        float fadeSpeed = delta * 4;
        Dialog topModal = container.getTopDialog();

        if(topModal != null) {
            if(topModal.isClosing()) fadeDialog(topModal, -fadeSpeed);
            else fadeDialog(topModal, fadeSpeed);
        }

        boolean foundModal = false;

        // Only the highest open modal below the top dialog keeps a background fade.
        for(int i = dialogs.size - 1; i >= 0; i--) {

            if(dialogs.items[i] == topModal) continue;

            if(dialogs.items[i].isModal() && !dialogs.items[i].isClosing() && !foundModal && topModal != null) {
                foundModal = true;
                // Keeps (1 - lower) × (1 - top) at 0.34, so the lower modal gives up its fade as
                // the top one gains it. For example, top 0 gives 0.66, top 0.33 gives about 0.49,
                // and top 0.66 gives 0.
                dialogs.items[i].backgroundFade = 1 - ((1 - 0.66f) / (1 - topModal.backgroundFade));
            } else {
                dialogs.items[i].backgroundFade = 0;
            }


        }

        // dialogFade is the sum of every dialog's backgroundFade, including the top dialog's own
        // value.
        dialogFade = 0;

        for(int i = 0; i < container.getDialogs().size; i++) {
            dialogFade += container.getDialogs().get(i).backgroundFade;
        }

    }

    public final void fadeDialog(Dialog dialog, float speed) {
        // The speed is negative while the dialog is closing, and the result is clamped to the
        // range 0 to 0.66.
        dialog.backgroundFade += speed;

        if(dialog.backgroundFade >= 0.66f) {
            dialog.backgroundFade = 0.66f;
        } else if(dialog.backgroundFade <= 0f) {
            dialog.backgroundFade = 0f;
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return container.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean keyTyped(char character) {
        return container.keyTyped(character);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        margin = toPixelSize(0.02f);
        container.resize();

    }

    @Override
    public boolean allowUpdates() {
        return true;
    }

    @Override
    public GameContext getParent() {
        return null;
    }

    public float getScreenTop() {
        return getTop();
    }

    public float getScreenRight() {
        return getRight();
    }

    /**
     * Controls join their parent's container when they are built, so this only matters for one
     * that was removed; adding a control twice has no effect.
     */
    public void addControl(BaseControl control) {
        container.add(control);
    }

}

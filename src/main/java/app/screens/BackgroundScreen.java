/*
 * Renders the screen's control container once into an offscreen frame buffer, then draws that
 * texture each frame as a static background, with extras and the normal scene drawn on top.
 * paintBackground repaints only when no buffer exists or its size no longer matches the screen.
 * resize, resume, hide and transition end each release the buffer, so the next frame repaints it.
 * Subclasses choose what goes into the buffer through renderContainer and add per-frame drawing
 * through renderExtras.
 */
package app.screens;

import app.game.ScribbleGame;
import app.log.Log;
import app.ui.ShaderGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public abstract class BackgroundScreen extends ControlledScreen {

    /**
     * Null whenever no cached background exists; owned by this screen and disposed only in
     * releaseBuffer.
     */
    public FrameBuffer backgroundBuffer;

    public BackgroundScreen(ScribbleGame game) {
        super(game);
    }

    public void releaseBuffer() {

        if(backgroundBuffer != null) {
            backgroundBuffer.dispose();
            backgroundBuffer = null;
        }

    }

    /**
     * Disposes any previous buffer first, then sizes the new one to the current window.
     */
    public final FrameBuffer createBuffer() {

        releaseBuffer();

        // Fall back to RGB565 where RGB888 frame buffers are not supported.
        try {
            backgroundBuffer = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        } catch (Exception e) {
            backgroundBuffer = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        }

        return backgroundBuffer;

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        releaseBuffer();
    }

    public Texture paintBackground(ShaderGroup batch) {

        // While the buffer matches the screen size, its texture is reused as is; any mismatch or a
        // released buffer triggers a full repaint of the container.
        if(backgroundBuffer != null && backgroundBuffer.getWidth() == getScreenWidth() && backgroundBuffer.getHeight() == getScreenHeight()) return backgroundBuffer.getColorBufferTexture();

        // The caller's batch is ended for the offscreen pass and begun again before returning.
        batch.end();

        getContainer().reset();

        Log.info("BackgroundScreen", "begin paintBackground");

        FrameBuffer buffer = createBuffer();

        ShaderGroup fboBatch = new ShaderGroup();
        // The camera is centred on the buffer so that container coordinates map onto its pixels
        // starting at the lower-left corner.
        OrthographicCamera cam = new OrthographicCamera(buffer.getWidth(), buffer.getHeight());

        cam.position.set(buffer.getWidth() * 0.5f, buffer.getHeight() * 0.5f, 0);
        cam.update();

        fboBatch.setProjectionMatrix(cam.combined);

        buffer.begin();

        fboBatch.begin();

        fboBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Cleared to opaque black, matching the buffer formats without alpha chosen in
        // createBuffer.
        Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        renderContainer(fboBatch);

        fboBatch.end();

        buffer.end();
        // A fresh batch is created and disposed on each repaint.
        fboBatch.dispose();

        Log.info("BackgroundScreen", "end paintBackground");

        batch.begin();

        return buffer.getColorBufferTexture();

    }

    @Override
    public void resume() {
        releaseBuffer();
        super.resume();
    }

    public void drawBackground(ShaderGroup batch) {

        Texture background = paintBackground(batch);

        if(background != null) {
            // Drawn with flipY set because frame buffer textures are stored bottom-up, and
            // stretched from the full texture to the screen size.
            batch.draw(background, 0, 0, getScreenWidth(), getScreenHeight(), 0, 0, background.getWidth(), background.getHeight(), false, true);
        }

    }

    @Override
    public void onTransitionEnd() {
        releaseBuffer();
        super.onTransitionEnd();
    }

    @Override
    public void drawScene(ShaderGroup batch, float alpha) {

        // Cleared to transparent black before the background texture covers the screen.
        Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        drawBackground(batch);

        renderExtras(batch, alpha);

        super.drawScene(batch, alpha);

    }

    public void renderContainer(ShaderGroup batch) {
        getContainer().draw(batch);
    }

    public void renderExtras(ShaderGroup batch, float delta) {}

    @Override
    public void hide() {
        releaseBuffer();
        super.hide();
    }

}

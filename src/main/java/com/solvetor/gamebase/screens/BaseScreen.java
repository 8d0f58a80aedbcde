package com.solvetor.gamebase.screens;

import app.cache.CacheRegistry;
import app.device.Device;
import app.game.ScribbleGame;
import game.assets.GameAssets;
import game.updates.Updatable;
import app.input.handlers.BackKeyHandler;
import app.platform2.PlatformUtils;
import app.platform3.Platform;
import app.settings2.SettingsFlags;
import app.ui.ShaderGroup;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.rendering.blending.BlendingStack;

/**
 * Base for screens. It runs a fade-in when shown and a fade-out before switching to nextScreen,
 * owns the batch, and tracks which keys are held.
 */
public abstract class BaseScreen<T extends ScribbleGame> implements Screen, InputProcessor {

   /**
    * Set only by setScreenSize, from resize. Until then they are 0, so toPixelSize returns 1 and
    * toRelative divides by zero.
    */
   public static int shortSide;
   public static int longSide;
   public final T     game;

   public enum TransitionState {
      FADE_IN, NONE, FADE_OUT
   };

   public BackKeyHandler     keyHandler;
   public ShaderGroup        batch;
   public OrthographicCamera camera;
   public Dialog             dialog              = null;
   public float              dialogFade          = 0;
   public InputMultiplexer   inputMultiplexer    = new InputMultiplexer();
   public TransitionState    transitionState     = BaseScreen.TransitionState.FADE_IN;
   public BaseScreen<T>      nextScreen;
   public boolean            paused;
   public boolean            initialized;
   public float              transitionAlpha     = 1;
   public int                animationFrame;
   public final Array<Updatable> effects = new Array<>(true, 16, Updatable.class);
   public boolean            loaded              = false;
   public final boolean[]    keysDown            = new boolean[256];


   public BaseScreen(ScribbleGame game) {
      // Unchecked cast: a game of the wrong type is not caught here.
      this.game = (T) game;
   }


   /**
    * @return ratio of the screen's short side to the reference size of 1080
    */
   public static float getUnitScale() {
      // e.g. a 720 px short side gives 0.667.
      return getShortSide() / 1080f;
   }


   public static int getScreenHeight() {
      return Gdx.graphics.getHeight();
   }


   public static int getScreenWidth() {
      return Gdx.graphics.getWidth();
   }


   /**
    * @return the height / width of the screen, whichever is smaller
    */
   public static int getShortSide() {
      return shortSide;
   }


   /**
    * @return true if the screen is wider than it is tall
    */
   public static boolean isLandscape() {
      return getScreenWidth() > getScreenHeight();
   }


   /**
    * Calculates a relative width length scaled to the size of a texture
    *
    * @param absWidth the absolute width (in pixels) that will be used to scale the texture
    * @param texture the texture
    */
   public static float scaleToWidth(float absWidth, TextureRegion texture) {
      return absWidth / texture.getRegionWidth() * texture.getRegionHeight();
   }


   /**
    * Calculates a relative height length scaled to the size of a texture
    *
    * @param absHeight the absolute height (in pixels) that will be used to scale the texture
    * @param texture the texture
    */
   public static float scaleToHeight(float absHeight, TextureRegion texture) {
      return absHeight / texture.getRegionHeight() * texture.getRegionWidth();
   }


   public static void setScreenSize(int width, int height) {
      shortSide = Math.min(width, height);
      longSide = Math.max(width, height);
   }


   /**
    * @param sizePixels the width or height (based on screen orientation) in pixels to be converted to relative size
    * @return the width or height (based on screen orientation) in relative measurements (0..1)
    */
   public static float toRelative(float sizePixels) {
      return sizePixels / shortSide;
   }


   public static float fromRelative(float sizeRel) {
      // This is not the inverse of toRelative. It scales a length given for a 1080 px short side,
      // e.g. 540 on a 720 px short side gives 360.
      return sizeRel * shortSide / 1080f;
   }


   /**
    * @return the absolute (pixel) length scaled from a relative screen width or screen height (based on whichever is
    *         smaller), at least one pixel
    */
   public static float toPixelSize(float relSize) {
      // The one-pixel floor keeps thin lines visible, e.g. 0.0005 on a 1080 px short side gives
      // 0.54, which becomes 1.
      return Math.max(shortSide * relSize, 1f);
   }


   public static int getLongSide() {
      return longSide;
   }


   /**
    * Initializes the screen (loading textures etc) and updates any relevant state (animations etc)
    *
    * @param timeSinceLast the time since the last frame in seconds
    * @return true if the screen requires redraw due to state change
    */
   public final boolean updateFrame(float timeSinceLast) {
      boolean requiresRedraw = false;
      // initialize runs once, before the first updateState.
      if (!initialized) {
         initialized = true;
         initialize();
      }
      requiresRedraw |= updateState(timeSinceLast);
      for (int i = 0; i < effects.size; i++) {
         // |= rather than ||, so every effect still updates after an earlier one has asked for a
         // redraw.
         requiresRedraw |= effects.items[i].update(timeSinceLast);
      }
      return requiresRedraw;
   }


   public final boolean updateGameEffects(float timeSinceLast) {
      boolean requiresRedraw = false;
      Array<Updatable> lifecycles = game.getLifecycles();
      for (int i = 0; i < lifecycles.size; i++) {
         requiresRedraw |= lifecycles.get(i).update(timeSinceLast);
      }
      return requiresRedraw;
   }


   @Override
   public void resume() {
      if ((!PlatformUtils.isDesktop()) || SettingsFlags.isRelease()) {
         CacheRegistry.release();
      }
   }


   public OrthographicCamera getCamera() {
      return camera;
   }


   public float getHeight2() {
      return Gdx.graphics.getHeight();
   }


   public float getRight() {
      return getLeft() + getWidth2();
   }


   public float getY() {
      return getBottom();
   }


   public float getX() {
      return getLeft();
   }


   @Override
   public void show() {
      batch = new ShaderGroup();
      // The base blend entry; clearStack in hide() expects exactly this one to remain.
      batch.getBlendingStack().push(BlendingStack.BlendType.PREMULTIPLIED_ALPHA);
      inputMultiplexer.addProcessor(this);
      Gdx.input.setInputProcessor(inputMultiplexer);
      Gdx.input.setCatchKey(Input.Keys.BACK, true);
      // Assets load only on the first show, even if the screen is shown again.
      if (!loaded) {
         loadAssets();
         loaded = true;
      }
   }


   public float getTop() {
      return getBottom() + getHeight2();
   }


   public TransitionState getTransitionState() {
      return transitionState;
   }


   public float getWidth2() {
      return Gdx.graphics.getWidth();
   }


   public boolean isCtrlDown() {
      // left or right control key
      return keysDown[Input.Keys.CONTROL_LEFT] || keysDown[Input.Keys.CONTROL_RIGHT];
   }


   /**
    * The object's own size is added as a margin on each side, so partly visible objects count as
    * visible.
    */
   public static boolean isVisible(float x, float y, float xWidth, float yHeight) {
      return (x > -xWidth && x < getScreenWidth() + xWidth)
               && (y > -yHeight && y < getScreenHeight() + yHeight);
   }


   public final void drawFrame(float timeSinceLast) {
      batch.renderCalls = 0;
      batch.begin();
      drawScene(batch, timeSinceLast);
      if (transitionAlpha > 0) {
         drawFadeOverlay();
      }
      // Debug builds that draw only on demand show an icon that turns one step per drawn frame.
      if ((!SettingsFlags.isRelease()) && (!SettingsFlags.isAlwaysRender())) {
         if (GameAssets.getInstance().iconTexture != null) {
            float iconSize = toPixelSize(0.05f);
            batch.draw(GameAssets.getInstance().iconTexture, getRight() - iconSize, getBottom(),
                     iconSize * 0.5f, iconSize * 0.5f, iconSize, iconSize, 1f, 1f, animationFrame++);
         }
      }
      batch.end();
      updateTransition(timeSinceLast);
   }


   public final void disposeBatch() {
      if (batch != null) {
         batch.dispose();
         batch = null;
      }
   }


   public void setupCamera(ShaderGroup batch) {
      resizeCamera(getScreenWidth(), getScreenHeight());
   }


   public final void updateTransition(float timeSinceLast) {
      if (transitionState == TransitionState.FADE_IN) {
         // The fade-in runs at 2 per second (about 0.5 s) and the fade-out at 4 per second (about
         // 0.25 s).
         transitionAlpha -= timeSinceLast * 4f * 0.5f;
         if (transitionAlpha <= 0) {
            transitionAlpha = 0;
            transitionState = TransitionState.NONE;
            onFadeInComplete();
         }
         PlatformUtils.requestRendering();
      } else if (transitionState == TransitionState.FADE_OUT) {
         transitionAlpha += timeSinceLast * 4f;
         if (transitionAlpha >= 1) {
            transitionAlpha = 1;
         }
         PlatformUtils.requestRendering();
      }
      // The screen swaps once the fade-out is complete. After setScreen this screen is no longer
      // current, so render stops calling drawFrame and the swap does not repeat.
      if ((transitionState == TransitionState.FADE_OUT) && transitionAlpha == 1) {
         if (game.getScreen() instanceof BaseScreen) {
            ((BaseScreen) game.getScreen()).onTransitionOut(nextScreen);
         }
         game.setScreen(nextScreen);
         CacheRegistry.release();
         nextScreen = null;
         if (isFadeEnabled()) {
            onTransitionEnd();
         }
      }
   }


   public void drawFadeOverlay() {
      batch.setColor(0, 0, 0, transitionAlpha);
      if (GameAssets.getInstance().fadeTexture != null) {
         batch.draw(GameAssets.getInstance().fadeTexture, getX(), getY(), getWidth2(), getHeight2());
      }
      batch.setColor(Color.WHITE);
      PlatformUtils.requestRendering();
   }


   public void onTransitionOut(BaseScreen<T> nextScreen) {}


   @Override
   public final void render(float timeSinceLast) {
      // Caps the frame delta at 0.1 s or 0.016 s, depending on the isContinuousRendering() check, so a stall cannot
      // jump animations or fades forward.
      if (Gdx.graphics.isContinuousRendering()) {
         timeSinceLast = (float) Math.min(timeSinceLast, 0.1);
      } else {
         timeSinceLast = (float) Math.min(timeSinceLast, 0.016);
      }
      if (paused) {
         timeSinceLast = 0;
      }
      // A single | so game lifecycles update even when the screen already wants a redraw.
      if (!paused && (updateFrame(timeSinceLast) | updateGameEffects(timeSinceLast))) {
         Gdx.graphics.setContinuousRendering(true);
      } else {
         if (!SettingsFlags.isAlwaysRender()) {
            Gdx.graphics.setContinuousRendering(false);
         }
      }
      // A screen replaced during this frame's update does not draw.
      if (game.getScreen() == this) {
         drawFrame(timeSinceLast);
      }
   }


   /**
    * Handles loading the first frame of any screen, e.g. downloading data, loading textures etc for the first time only
    */
   public void initialize() {

   }


   @Override
   public void resize(int width, int height) {
      setScreenSize(width, height);
      // resizeCamera uses batch, so show must have run first.
      camera = new OrthographicCamera(width, height);
      resizeCamera(width, height);
      PlatformUtils.requestRendering();
   }


   public void resizeCamera(int width, int height) {
      camera.position.set(width * 0.5f, height * 0.5f, 0f);
      camera.update();
      batch.setProjectionMatrix(camera.combined);
   }


   @Override
   public void hide() {
      // In non-release builds this throws if pushes and pops on the blend stack did not balance.
      batch.getBlendingStack().clearStack();
      disposeBatch();
      inputMultiplexer.removeProcessor(this);
      Gdx.input.setInputProcessor(null);
   }


   @Override
   public void pause() {
      if ((!PlatformUtils.isDesktop()) || SettingsFlags.isRelease()) {
         CacheRegistry.release();
      }
   }


   public void startTransitionTo(BaseScreen<T> nextScreen) {
      this.transitionState = TransitionState.FADE_OUT;
      this.nextScreen = nextScreen;
      // A screen left in FADE_OUT, for example by an earlier transition, is reset so it fades in
      // again.
      if (nextScreen.getTransitionState() == TransitionState.FADE_OUT) {
         nextScreen.setTransitionState(TransitionState.FADE_IN);
      }
      PlatformUtils.requestRendering();
   }


   public void onTransitionEnd() {

   }


   public void setTransitionState(TransitionState transitionState) {
      this.transitionState = transitionState;
   }


   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }


   @Override
   public boolean keyDown(int keyCode) {
      // Key codes of 256 and above are handled but not tracked as held.
      if (keyCode < keysDown.length) {
         keysDown[keyCode] = true;
      }
      // back key or d-pad left
      if (keyHandler != null && (keyCode == Input.Keys.BACK || keyCode == Input.Keys.DPAD_LEFT)) {
         this.keyHandler.handleKey(keyCode);
      }
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         // Ctrl+R
         if (isCtrlDown() && keyCode == Input.Keys.R) {
            Device.getInstance().onShortcut();
            // Returning true consumes the key so other processors do not see it.
            return true;
         }
         // Ctrl+S
         if (isCtrlDown() && keyCode == Input.Keys.S) {
            Platform.getInstance().saveScreenshot();
            return true;
         }
      }
      return false;
   }


   @Override
   public boolean keyUp(int keyCode) {
      if (keyCode < keysDown.length) {
         keysDown[keyCode] = false;
      }
      return false;
   }


   @Override
   public boolean keyTyped(char character) {
      return false;
   }


   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      return false;
   }


   @Override
   public boolean touchDragged(int x, int y, int pointer) {
      return false;
   }


   @Override
   public boolean mouseMoved(int x, int y) {
      return false;
   }


   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      return false;
   }


   public void addEffect(Updatable effect) {
      effects.add(effect);
   }


   public abstract String getScreenName();


   /**
    * Draws the logic to the screen (or buffer). Note this loop will only execute when the UI needs to be rendered and
    * will skip any redundant renders
    *
    * @param batch the batch to write to
    * @param timeSinceLast - time delta between this and last rendering in seconds
    */
   public abstract void drawScene(ShaderGroup batch, float timeSinceLast);


   public boolean isFadeEnabled() {
      return true;
   }


   /**
    * @return the x position scaled to the unit size
    */
   public float getLeft() {
      return 0;
   }


   /**
    * @return the y position scaled to the unit size
    */
   public float getBottom() {
      return 0;
   }


   /**
    * Updates the state of the screen and returns true if it requires an update
    */
   public abstract boolean updateState(float timeSinceLast);


   public void loadAssets() {
   }


   public void onFadeInComplete() {}

   @Override
   public void dispose() {
   }

}

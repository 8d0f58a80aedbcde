/*
 * Runs a modal or floating panel that slides in from offscreen to the centre of its screen, or
 * fades in, and later slides or fades back out before removing itself. initialise() jumps the
 * panel to an offscreen start and starts the x and y tweens toward the centred target; update()
 * copies the tween values into the bounds each frame. close() only disables input and starts the
 * exit animation; update() detects when it has finished and calls internalClosed(), which detaches
 * the panel, clears the screen's current-dialog slot and notifies closed-listeners. While open,
 * paint() claims that slot and dims the screen behind the panel.
 */
package com.solvetor.gamebase.controls.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import app.cache.CacheRegistry;
import com.solvetor.gamebase.controls.base.ControlContainer;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.controls.base.Scrollable;
import app.ui.dialogs.DialogBuilder;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.PurchaseListener;
import com.solvetor.gamebase.controls.base.ControlPanel;
import game.assets.GameAssets;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import com.solvetor.gamebase.rendering.glow.GlowRenderer;
import app.screens.ControlledScreen;
import app.motion.Tween;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

public class Dialog extends ControlPanel implements GameContext {
	public static enum CloseDirection {UP, DOWN, LEFT, RIGHT, FADE, NONE}

	public static enum FadeState {NONE, IN, OUT}

	/**
	 * Fallback sound listener for every dialog whose own slideNoises is null.
	 */
	public static PurchaseListener defaultSlideNoises;

	/**
	 * Margin as a screen-relative size, converted to pixels by getMargin(); it is static, so
	 * changing it affects all dialogs.
	 */
	public static float marginSize = 0.04f;

	public static final float TITLE_TOP = 0.04f;
	public static final float CONTENTS_TOP = 0.17f;

	/**
	 * Fade change per second: from 0, a fade-in reaches MAX_FADE in 0.5 seconds.
	 */
	public static final float FADE_SPEED = 2;
	public static final float MIN_FADE = 0;
	public static final float MAX_FADE = 1;

	public float dialogCloseTime = 0.2f;
	public float dialogOpenTime = 0.33f;
	public int dialogOpenOscillations = 1;

	/**
	 * Starts at full opacity; only a non-dynamic FADE arrival drops it to MIN_FADE to fade in.
	 */
	public float fadeValue = 1;
	public FadeState fadeState = FadeState.NONE;

	public float backgroundFade = 0;
	public boolean fadeBehind = true;

	/**
	 * closing is set when the exit starts and closed once the panel is detached; internalClosed()
	 * relies on closed to run only once.
	 */
	public volatile boolean closing = false;
	public volatile boolean closed = false;

	/**
	 * Centred destination, in the same coordinates as the slide tweens.
	 */
	public float targetX;
	public float targetY;

	/**
	 * When true, paint() skips drawFadeBehind().
	 */
	public boolean alreadyFaded = false;

	/**
	 * Built from the field values above, which are initialised first, so each tween starts with
	 * one oscillation and 0.33 seconds.
	 */
	public Tween xSlide = new Tween(dialogOpenOscillations, dialogOpenTime);
	public Tween ySlide = new Tween(dialogOpenOscillations, dialogOpenTime);

	public Array<DialogCallback> dialogListeners = new Array<DialogCallback>();

	public boolean pauseGame = false;

	public final ControlContainer containerHelper = new ControlContainer(this);

	public boolean modal;
	public PurchaseListener slideNoises;
	public TextureRegion dialogImage;

	public boolean inSoundPlayed = false;

	public ControlledScreen parentScreen;
	public boolean enableBackButton;

	public float xOffset = 0;
	public float yOffset = 0;

	public Dialog(DialogBuilder< ? > builder) {
		super(builder.screen, builder.widthRatio, builder.heightRatio, builder.skin);
		if (builder.skin == null) {
			this.dialogImage = builder.texture;
		}
		this.useRelativePosition = false;
		this.forcePaintText = true;
		// The back-button flag also decides modality; setModal() then adds a non-modal dialog to
		// its parent's container if a parent is already set.
		this.modal = builder.backButtonEnabled;
		this.enableBackButton = builder.backButtonEnabled;
		this.parentScreen = builder.screen;
		this.setModal(this.isModal());
	}

	/**
	 * Each dialog only begins its exit here; detaching happens later in update(), once the
	 * animation ends.
	 */
	public static void closeAllDialogs(GameContext parent) {
		Array<BaseControl> controls = parent.getContainer().getControls();
		for (int i = 0; i < controls.size; i++) {
			BaseControl control = controls.get(i);
			if (control instanceof Dialog) {
				Dialog dialog = (Dialog)control;
				dialog.close();
			}
		}
	}

	public static float getMargin() {
		return BaseScreen.toPixelSize(marginSize);
	}

	/**
	 * Repeat calls return early, so listeners are notified at most once even if the fade and slide
	 * paths both finish.
	 */
	private void internalClosed() {
		if (this.closed) {
			return;
		}
		this.parent.getContainer().remove(this);
		this.closed = true;
		if (this.parentScreen.dialog == this) {
			this.parentScreen.dialog = null;
		}
		this.closed();
	}

	@Override
	public void initialise() {
		super.initialise();
		// Passing true places the panel offscreen before the arrival tweens start, so it visibly
		// slides in.
		this.setPositions(true);
		this.registerUpdatable(this.xSlide);
		this.registerUpdatable(this.ySlide);
	}

	/**
	 * The instance listener takes priority; the static default is used only when none is set.
	 */
	private void playNoiseIn() {
		if (this.slideNoises != null) {
			this.slideNoises.onCancel();
		}
		else if (defaultSlideNoises != null) {
			defaultSlideNoises.onCancel();
		}
	}

	private void playNoiseOut() {
		if (this.slideNoises != null) {
			this.slideNoises.onConfirm();
		}
		else if (defaultSlideNoises != null) {
			defaultSlideNoises.onConfirm();
		}
	}

	/**
	 * Recurses into every nested GameContext, including each Dialog's own container, so dialogs
	 * inside dialogs are also re-centred.
	 */
	public static void positionDialogs(Array<BaseControl> controls) {
		for (int i = 0; i < controls.size; i++) {
			BaseControl control = controls.get(i);
			if (control instanceof Dialog) {
				((Dialog)control).setTargetPosition();
				((Dialog)control).setArrivalAnimation(true);
			}
			if (control instanceof GameContext) {
				GameContext context = (GameContext)control;
				positionDialogs(context.getContainer().getControls());
			}
		}
	}

	private void setCloseAnimation() {
		// With NONE nothing animates; the finished tweens let update() close the panel on its next
		// frame.
		if (this.getCloseDirection() == CloseDirection.NONE) {
			return;
		}
		// A fade exit is driven by fadeState in update(), which calls internalClosed() when
		// fadeValue hits MIN_FADE.
		if (this.getCloseDirection() == CloseDirection.FADE) {
			this.fadeOut();
			return;
		}
		if (this.isVisible()) {
			this.playNoiseOut();
		}
		switch (getCloseDirection()) {
		case FADE:
			break;
		case UP:
			// Each target lies fully past the screen edge plus an extra 0.25 screen-relative size,
			// and 0 oscillations gives a plain exit with no bounce.
			this.ySlide.start(BaseScreen.getScreenHeight() + this.screen.getBottom() + BaseScreen.toPixelSize(0.25f), this.dialogCloseTime, 0f);
			break;
		case DOWN:
			this.ySlide.start(-this.getHeight() + this.screen.getBottom() - BaseScreen.toPixelSize(0.25f),
							this.dialogCloseTime,
							0f);
			break;
		case LEFT:
			this.xSlide.start(-this.getWidth() + this.screen.getLeft() - BaseScreen.toPixelSize(0.25f),
							this.dialogCloseTime,
							0f);
			break;
		case RIGHT:
			this.xSlide.start(BaseScreen.getScreenWidth() + this.screen.getLeft() + BaseScreen.toPixelSize(0.25f), this.dialogCloseTime, 0f);
			break;
		case NONE:
			break;
		default:
			break;
		}
	}

	public final void addClosedListener(DialogCallback listener) {
		if (listener == null) {
			return;
		}
		this.dialogListeners.add(listener);
	}

	/**
	 * Repeat calls are ignored; disabling stops input during the exit animation.
	 */
	public void close() {
		if (!this.closing && !this.closed) {
			this.closing = true;
			this.setEnabled(false);
			this.setCloseAnimation();
		}
	}

	/**
	 * Skips the animation; if the panel is already closed, internalClosed() does nothing.
	 */
	public void closeImmediate() {
		this.closing = true;
		this.internalClosed();
	}

	/**
	 * Listeners are called before remove(), while the panel is still reachable.
	 */
	public void closed() {
		for (int i = 0; i < this.dialogListeners.size; i++) {
			this.dialogListeners.get(i).onClosed(this);
		}
		this.remove();
	}

	public void drawFadeBehind(ShaderGroup cache, float delta) {
		if (!this.isClosing()) {
			// The shared screen dim rises 3 per second up to 0.66; from 0 it reaches the cap in
			// 0.22 seconds.
			if (this.parentScreen.dialogFade < 0.66f) {
				this.parentScreen.dialogFade = Math.min(this.parentScreen.dialogFade + (delta * 3), 0.66f);
			}
		}
		else if (this.parentScreen.dialog == this) {
			if (this.parentScreen.dialogFade > 0) {
				this.parentScreen.dialogFade = Math.max(this.parentScreen.dialogFade - (delta * 3), 0);
			}
			if (this.parentScreen.dialogFade <= 0) {
				this.parentScreen.dialog = null;
			}
		}
		// The black overlay is drawn with this dialog's own backgroundFade, not the screen's dim,
		// and is skipped when that value is about zero.
		if (this.backgroundFade <= 0.001f) {
			return;
		}
		cache.setColor(0, 0, 0, this.backgroundFade);
		cache.draw(GameAssets.getInstance().fadeTexture,
						this.screen.getX(),
						this.screen.getY(),
						BaseScreen.getScreenWidth(),
						BaseScreen.getScreenHeight());
		cache.setColor(Color.WHITE);
	}

	public void fadeOut() {
		this.fadeState = FadeState.OUT;
	}

	public boolean gamePaused() {
		return this.pauseGame;
	}

	/**
	 * Every dialog exits to the right unless a subclass overrides this.
	 */
	public CloseDirection getCloseDirection() {
		return CloseDirection.RIGHT;
	}

	public String getDialogName() {
		return null;
	}

	@Override
	public final ControlContainer getContainer() {
		return this.containerHelper;
	}

	public float getContentsBottom() {
		return this.getScreenBottom() + getMargin();
	}

	public float getContentsLeft() {
		return this.getScreenLeft() + getMargin();
	}

	public float getContentsTop() {
		return this.getScreenTop() - getMargin();
	}

	@Override
	public GlowRegion getGlow(ShaderGroup cache) {
		if (this.dialogImage != null) {
			GlowRegion glow = CacheRegistry.getTexture("game").getRegion(this);
			if (glow != null && glow.isDisposed()) {
				glow = null;
			}
			if (glow == null) {
				GlowRenderer gr = GlowRenderer.getInstance();
				Rectangle bounds = gr.computeBounds(this.getWidth(), this.getHeight());
				cache = gr.beginPrimary(cache);
				cache.setShader((ShaderProgram) null);
				cache.draw(this.dialogImage, bounds.x, bounds.y, bounds.width, bounds.height);
				glow = gr.createGlow(this, "game", 5, 0.6f, 5);
			}
			return glow;
		}
		return super.getGlow(cache);
	}

	/**
	 * The product reaches 1 only when both axes are done; x at 0.5 and y at 1 gives 0.5.
	 */
	public float getMovementProgress() {
		return this.xSlide.getProgress() * this.ySlide.getProgress();
	}

	@Override
	public final GameContext getParent() {
		return this.parent;
	}

	/**
	 * Inverted while closing, so it reads 1 when fully in place and falls toward 0 on the way out.
	 */
	public float getProgressToPosition() {
		if (!this.isClosing()) {
			return this.getMovementProgress();
		}
		return 1 - this.getMovementProgress();
	}

	public ControlledScreen getScreen() {
		return this.parentScreen;
	}

	public final float getWrapLeft() {
		return this.controlVisuals.bounds.x + getMargin();
	}

	/**
	 * Margin is taken off both sides: a panel 500 wide with a 20 pixel margin leaves 460.
	 */
	public final float getWrapWidth() {
		return this.controlVisuals.bounds.width - (getMargin() * 2f);
	}

	/**
	 * Position 0 puts the left edge at the screen left, 1 puts the right edge flush and 0.5
	 * centres it; with a screen 1000 wide, a dialog 600 wide and xOffset 0, 0.5 gives left + 200,
	 * and xOffset 100 gives left + 250.
	 * On a scrolling screen the screen is the part in view.
	 */
	public final float getXPosition(float position) {
		return this.screen.getX() + ((BaseScreen.getScreenWidth() - this.getWidth() + this.xOffset) * position);
	}

	/**
	 * Vertical counterpart of getXPosition: with a screen 800 high, a dialog 400 high and yOffset
	 * 0, position 0.5 gives the screen y plus 200.
	 */
	public final float getYPosition(float position) {
		return this.screen.getY() + ((BaseScreen.getScreenHeight() - this.getHeight() + this.yOffset) * position);
	}

	/**
	 * Arrival allows a 5 pixel tolerance on each axis.
	 */
	public boolean hasArrived() {
		return MathUtils.isEqual(this.controlVisuals.bounds.x, this.targetX, 5) && MathUtils.isEqual(this.controlVisuals.bounds.y,
						this.targetY,
						5);
	}

	public boolean hasFadeBehind() {
		return this.fadeBehind;
	}

	/**
	 * The arrival sound plays once per dialog; nothing shown resets the flag.
	 */
	public void internalPlayNoiseIn() {
		if (this.inSoundPlayed) {
			return;
		}
		this.playNoiseIn();
		this.inSoundPlayed = true;
	}

	public final boolean isClosed() {
		return this.closed;
	}

	public final boolean isClosing() {
		return this.closing;
	}

	public boolean isModal() {
		return this.modal;
	}

	public boolean isStillClosing() {
		// A slide exit is over only when both tweens have finished; a fade exit also waits for
		// fadeValue to reach MIN_FADE.
		if (!this.xSlide.isFinished() || !this.ySlide.isFinished()) {
			return true;
		}
		if (this.getCloseDirection() == CloseDirection.FADE && this.fadeValue > MIN_FADE) {
			return true;
		}
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (this.enableBackButton) {
			// Back or d-pad left closes the dialog and consumes the key, but only when the back
			// button is enabled.
			if (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_LEFT) {
				this.close();
				return true;
			}
		}
		return false;
	}

	public void moveToTargetPosition() {
		this.setTargetPosition();
		this.setArrivalAnimation(true);
	}

	@Override
	public void paint(ShaderGroup cache, float delta) {
		// An open dialog claims the screen's dialog slot if it is empty; the first one to paint
		// holds it.
		if (!this.isClosing()) {
			if (this.parentScreen != null) {
				if (this.parentScreen.dialog == null) {
					this.parentScreen.dialog = this;
				}
			}
		}
		if (!this.alreadyFaded && this.fadeBehind) {
			this.drawFadeBehind(cache, delta);
		}
		// Subclasses can draw here, above the dim but below the panel itself.
		this.paintAfterFade(cache, delta);
		this.paintDialog(cache, delta);
	}

	public void paintAfterFade(ShaderGroup cache, float delta) {
	}

	public void paintDialog(ShaderGroup cache, float delta) {
		// A plain textured dialog draws just its image; otherwise the panel paints normally.
		if (this.dialogImage != null) {
			cache.draw(this.dialogImage, this.getScreenLeft(), this.getScreenBottom(), this.getWidth(), this.getHeight());
		}
		else {
			super.paint(cache, delta);
		}
	}

	public final void removeClosedListener(DialogCallback listener) {
		this.dialogListeners.removeValue(listener, true);
	}

	@Override
	public void screenResized() {
		super.screenResized();
		this.setTargetPosition();
		this.setArrivalAnimation(true);
	}

	public void setArrivalAnimation(boolean dynamic) {
		// An exit already in progress is never replaced by an arrival.
		if (this.isClosing()) {
			return;
		}
		if (this.getCloseDirection() == CloseDirection.NONE) {
			return;
		}
		if (this.xSlide == null) {
			return;
		}
		// Only the first, non-dynamic arrival of a FADE dialog resets it to invisible and fades it
		// in; a dynamic FADE arrival tweens to the target like the slide directions.
		if (this.getCloseDirection() == CloseDirection.FADE && !dynamic) {
			this.fadeValue = MIN_FADE;
			this.fadeState = FadeState.IN;
			return;
		}
		if (!dynamic) {
			this.internalPlayNoiseIn();
		}
		// Open tweens use dialogOpenOscillations, giving an overshoot that the exit tweens,
		// started with 0, do not.
		this.xSlide.start(this.targetX, this.dialogOpenTime, this.dialogOpenOscillations);
		this.ySlide.start(this.targetY, this.dialogOpenTime, this.dialogOpenOscillations);
	}

	public void setEnableBackButton(boolean enable) {
		this.enableBackButton = enable;
	}

	public void setGamePaused() {
		this.pauseGame = true;
	}

	public final void setModal(boolean modal) {
		this.modal = modal;
		// Modal dialogs are not added to the parent container here.
		if (this.parent == null) {
			return;
		}
		if (!modal) {
			this.parent.getContainer().add(this);
		}
	}

	public boolean overridePositions;

	public void setOverridePositions(boolean overridePositions) {
		this.overridePositions = overridePositions;
	}

	/**
	 * Target first, so the start position and arrival tweens use the current centre; the
	 * non-dynamic arrival plays the sound or starts the fade-in.
	 */
	public final void setPositions(boolean jump) {
		this.setTargetPosition();
		if (jump) {
			this.setStartPosition();
		}
		this.setArrivalAnimation(false);
	}

	public final void setStartPosition() {
		// With overridePositions set, the caller owns placement and the tweens are left untouched.
		if (this.overridePositions) {
			return;
		}
		float scrollX = 0;
		float scrollY = 0;
		// On a scrolling screen the scroll is subtracted so the start lines up with the part in
		// view.
		if (this.screen instanceof Scrollable && !useRelativePosition) {
			Scrollable s = (Scrollable)this.screen;
			scrollX = s.getScrollX();
			scrollY = s.getScrollY();
		}
		switch (this.getCloseDirection()) {
		// For DOWN the panel starts just below the screen bottom; each slide direction places it
		// just past its edge on that side, and FADE and NONE start at the target.
		case DOWN:
			this.setLeft(this.targetX - scrollX);
			this.setBottom(this.screen.getBottom() - this.getHeight() - scrollY);
			break;
		case FADE:
		case NONE:
			this.setLeft(this.targetX - scrollX);
			this.setBottom(this.targetY - scrollY);
			break;
		case LEFT:
			this.setLeft(this.screen.getLeft() - this.getWidth() - scrollX);
			this.setBottom(this.targetY - scrollY);
			break;
		case RIGHT:
			this.setLeft(this.screen.getRight() - scrollX);
			this.setBottom(this.targetY - scrollY);
			break;
		case UP:
			this.setLeft(this.targetX - scrollX);
			this.setBottom(this.screen.getTop() - scrollY);
			break;
		default:
			break;
		}
		// The tweens are reset to where the panel now sits, so the arrival slide starts from
		// there.
		this.xSlide.jumpTo(this.getScreenLeft());
		this.ySlide.jumpTo(this.getScreenBottom());
	}

	public void setTargetPosition() {
		this.targetX = this.getXPosition(0.5f);
		this.targetY = this.getYPosition(0.5f);
	}

	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return true;
	}

	@Override
	public boolean update(float delta) {
		boolean changed = super.update(delta);
		// Tween values drive the bounds unless positions are overridden.
		if (!this.overridePositions) {
			this.setLeft(this.xSlide.getValue());
			this.setBottom(this.ySlide.getValue());
		}
		if (this.closing) {
			if (!this.isStillClosing()) {
				this.internalClosed();
				changed = true;
			}
		}
		if (!this.closed) {
			if (this.fadeState == FadeState.IN) {
				this.fadeValue += (delta * FADE_SPEED);
				// Overshoot is clamped: fadeValue 0.95 plus a 0.05 second frame at speed 2 gives
				// 1.05, stored as 1.
				if (this.fadeValue >= MAX_FADE) {
					this.fadeValue = MAX_FADE;
					this.fadeState = FadeState.NONE;
				}
				changed = true;
			}
			else if (this.fadeState == FadeState.OUT) {
				this.fadeValue -= (delta * FADE_SPEED);
				if (this.fadeValue <= MIN_FADE) {
					this.fadeValue = MIN_FADE;
					this.fadeState = FadeState.NONE;
					// A completed fade-out closes the dialog directly.
					this.internalClosed();
				}
				changed = true;
			}
		}
		// Returns false only when nothing changed and both tweens are at rest.
		if (!changed && this.xSlide.isFinished() && this.ySlide.isFinished()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean allowUpdates() {
		return true;
	}

	@Override
	public void finishedPainting(ShaderGroup cache, float delta) {
	}
}

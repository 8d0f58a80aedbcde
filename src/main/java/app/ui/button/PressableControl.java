/*
 * An image control that shrinks and darkens while pressed, and can draw a glow outline. Touch
 * events change the pressed flag through setPressed. Each frame, update eases pressScale toward
 * pressedScale or back to 1, and an optional tilt makes scaleX and scaleY oscillate. paint,
 * onBatchReady and the glow getters all read pressScale and the scale factors, so the drawing
 * follows the animation. touchUp notifies both the per-instance handlers and the static listener,
 * while touchLeave cancels the press and tells only the static listener.
 */
package app.ui.button;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.cache.CacheRegistry;
import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.rendering.glow.GlowCallback;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import com.solvetor.gamebase.rendering.glow.GlowRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * A control that draws an image, shrinking and darkening it while pressed,
 * and can draw a glow around it.
 */
public class PressableControl extends BaseControl implements GlowCallback {
    /**
     * Values above 1 are used as screen units directly, and values of 1 or less go through
     * BaseScreen.toPixelSize first. The constructor and setBaseSize both follow this rule.
     */
    public float baseSize;
    /**
     * This is the scaling origin as a fraction of width and height; 0.5 scales around the center.
     */
    public float pivotX = 0.5f;
    public float pivotY = 0.5f;
    public TextureRegion image;
    public com.badlogic.gdx.graphics.Color color = com.badlogic.gdx.graphics.Color.WHITE;
    public boolean pressed = false;
    /**
     * This is the lowest value pressScale reaches while the control is held.
     */
    public float pressedScale = 0.85f;
    /**
     * The current animated scale, between pressedScale and 1. paint also uses it to multiply RGB
     * while the control is pressed.
     */
    public float pressScale = 1;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float tiltPhase = 0;
    public float tiltX;
    public float tiltY;
    public float tiltSpeed = 2;
    /**
     * This is in scale units per second: at 1.5, going from 1 down to 0.85 takes 0.15 / 1.5 = 0.1
     * seconds.
     */
    public float scaleSpeed = 1.5f;
    public boolean skipDisabledTint = false;
    public boolean hoverEnabled = true;
    /**
     * Static, so one listener is shared by every instance.
     */
    public static PressListener listener;
    /**
     * The array is ordered, with an initial capacity of 2. The loops read items up to size
     * directly.
     */
    public com.badlogic.gdx.utils.Array<PressHandler> listeners = new com.badlogic.gdx.utils.Array<>(true, 2, PressHandler.class);

    /**
     * Sizing happens only when an image is given. A size above 1 is used as is, otherwise it is
     * converted by toPixelSize.
     */
    public PressableControl(GameContext context, TextureRegion img, float size) {
        super(context);
        baseSize = size;
        image = img;
        if (image != null) {
            setWidth(size > 1 ? size : BaseScreen.toPixelSize(size), image, true);
        }
    }

    public void setTilt(float value) {
        tiltY = tiltX = value;
    }

    public void setSkipDisabledTint(boolean skipDisabledTint) {
        this.skipDisabledTint = skipDisabledTint;
    }

    /**
     * The static listener is notified first, then the handlers in the order they were added.
     * touchUp calls this before clearing pressed, so the handlers still see pressed as true.
     */
    public void dispatchRelease() {
        notifyReleased();
        for (int i = 0; i < listeners.size; i++) {
            listeners.items[i].onRelease(this);
        }
    }

    public TextureRegion getImage() {
        return image;
    }

    public float getPressScale() {
        return pressScale;
    }

    // Reuses the cached glow, rendering a new one when there is none or it was disposed.
    public GlowRegion getGlow(ShaderGroup group) {
        // The glow cache is keyed by this control instance.
        GlowRegion glow = CacheRegistry.getTexture("game").getRegion(this);
        if (glow == null || glow.isDisposed()) {
            GlowRenderer renderer = GlowRenderer.getInstance();

            Rectangle bounds = renderer.computeBounds(getWidth(), getHeight());
            // Any shader is cleared before the image is drawn into the glow source.
            ShaderGroup cache = renderer.beginPrimary(group);
            cache.setShader(null);
            cache.draw(image, bounds.x, bounds.y, bounds.width, bounds.height);

            glow = renderer.createGlow(this, "game", 3, 0.6f, 3);
        }
        return glow;
    }

    /**
     * This centers the scaled box. With height 100, pressScale 0.85 and scaleY 1, the bottom moves
     * up by 7.5 and the height is 85. It matches the drawn image only while the pivot stays at
     * 0.5.
     */
    public float getGlowBottom() {
        return getScreenBottom() + getHeight() * (1 - pressScale * scaleY) * 0.5f;
    }

    public float getGlowHeight() {
        return getHeight() * pressScale * scaleY;
    }

    public float getGlowLeft() {
        return getScreenLeft() + getWidth() * (1 - pressScale * scaleX) * 0.5f;
    }

    public float getGlowWidth() {
        return getWidth() * pressScale * scaleX;
    }

    @Override
    public void onBatchReady(ShaderGroup group) {
        GlowRegion glow = getGlow(group);
        if (glow != null) {
            // Each axis is enlarged by exactly strokeWidth: width × (1 + stroke / width) = width +
            // stroke. With width 200 and stroke 9, xMod is 1.045.
            float strokeWidth = BaseScreen.toPixelSize(0.045f);
            float xMod = 1 + strokeWidth / getWidth();
            float yMod = 1 + strokeWidth / getHeight();

            group.draw(
                    glow,
                    getScreenLeft(), getScreenBottom(),
                    getWidth() * pivotX,
                    getHeight() * pivotY,
                    getWidth(),
                    getHeight(),
                    pressScale * scaleX * xMod,
                    pressScale * scaleY * yMod,
                    0);
        }
    }

    public final void notifyPressed() {
        if (listener != null) {
            listener.onPressed();
        }
    }

    public final void notifyReleased() {
        if (listener != null) {
            listener.onReleased();
        }
    }

    @Override
    public void paint(ShaderGroup group, float delta) {
        // While pressed, the tint scales RGB by pressScale, so 0.85 gives 85% brightness. Alpha is
        // kept.
        if (pressed) {
            group.setColor(
                    pressScale * color.r,
                    pressScale * color.g,
                    pressScale * color.b,
                    color.a);
        }
        else {
            group.setColor(color.r, color.g, color.b, color.a);
        }

        // The grayscale shader is set and cleared under the same condition, so it never outlives
        // this draw.
        if (!enabled && !skipDisabledTint) {
            group.setShader(CacheRegistry.getBatch().getGrayscale());
        }

        if (image != null) {
            group.draw(
                    image,
                    getScreenLeft(), getScreenBottom(),
                    getWidth() * pivotX, getHeight() * pivotY,
                    getWidth(), getHeight(),
                    pressScale * scaleX, pressScale * scaleY,
                    0);
        }

        if (!enabled && !skipDisabledTint) {
            group.setShader(null);
        }
        // The color is reset so later draws on the group are not tinted.
        group.setColor(com.badlogic.gdx.graphics.Color.WHITE);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Only pointer 0 changes the state. Other pointers are consumed with no effect.
        if (pointer != 0) {
            return true;
        }
        setPressed(true);
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean touchEnter(int screenX, int screenY, int pointer, int pointerObjectIndex) {
        // When hover is enabled, a pointer entering the control presses it just as a touch down
        // does.
        if (!hoverEnabled) {
            return false;
        }

        if (pointer != 0) {
            return true;
        }
        setPressed(true);
        return true;
    }

    @Override
    public boolean touchLeave(int x, int y, int pointer, int button) {
        if (pointer != 0) {
            return true;
        }
        // Leaving the control cancels the press. Only the static listener hears it; the handlers'
        // onRelease is not called.
        if (pressed) {
            setPressed(false);
            notifyReleased();
        }
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (pointer != 0) {
            return true;
        }
        // The release is dispatched before pressed is cleared. setPressed(false) itself notifies
        // nobody.
        if (pressed) {
            dispatchRelease();
            setPressed(false);
        }
        return true;
    }

    @Override
    public boolean update(float delta) {
        boolean updated = super.update(delta);
        // The scale oscillates by ±tilt around 1. With tiltX 0.05 it runs from 0.95 to 1.05, over
        // a period of 2π / tiltSpeed ≈ 3.14 s.
        if (tiltX != 0 || tiltY != 0) {
            tiltPhase += delta * tiltSpeed;
            scaleX = 1 + com.badlogic.gdx.math.MathUtils.sin(tiltPhase) * tiltX;
            scaleY = 1 + com.badlogic.gdx.math.MathUtils.sin(tiltPhase) * tiltY;
            updated = true;
        }
        // Both directions clamp, so pressScale never passes pressedScale or 1.
        if (pressed && pressScale > pressedScale) {
            pressScale = Math.max(pressScale - delta * scaleSpeed, pressedScale);
            updated = true;
        }
        else if (!pressed && pressScale < 1.0f) {
            pressScale = Math.min(pressScale + delta * scaleSpeed, 1.0f);
            updated = true;
        }

        return updated;
    }

    /**
     * This applies the same conversion rule as the constructor, sized from the current image.
     */
    public void setBaseSize(float baseSize) {
        setWidth(baseSize > 1 ? baseSize : BaseScreen.toPixelSize(baseSize), image, true);
    }

    public void setPressed(boolean pressed) {
        // Repeated values are ignored, so notifications fire only when the state actually changes.
        if (pressed == this.pressed) {
            return;
        }
        this.pressed = pressed;

        // Notifications fire only on press. The release side is handled by the touch callers.
        if (this.pressed) {
            for (int i = 0; i < listeners.size; i++) {
                listeners.items[i].onPress(this);
            }
            notifyPressed();
        }
    }

    public void addListener(PressHandler handler) {
        listeners.add(handler);
    }

    public void setImage(TextureRegion image) {
        this.image = image;
    }
}

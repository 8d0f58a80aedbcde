/*
 * A scrolling screen that shifts its whole container by offsetX and offsetY. Touch events are
 * moved into content coordinates before they reach the controls, and a first-pointer drag that
 * travels far enough turns into a scroll. Each frame updateState keeps the content moving with
 * decaying inertia, then springs any overshoot back inside the limits that updateBounds computes.
 * setupCamera moves the camera by the same offsets, so drawing and hit-testing agree. While
 * layoutLocked is set, the limits stay as they are through resize and added ignored controls.
 */
package app.screens;

import java.util.Iterator;

import com.badlogic.gdx.utils.ObjectSet;

import com.solvetor.gamebase.controls.base.Scrollable;
import app.ui.button.PressableControl;
import app.core.MathHelper;
import app.game.ScribbleGame;
import app.ui.ShaderGroup;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;

public class ScrollablePane extends ControlledScreen implements Scrollable {
   /**
    * Fraction of the screen's short side added to velocityY per wheel unit, so one unit on a
    * 1000-pixel short side gives 40 pixels per frame.
    */
   public float wheelStep = 0.04F;
   /**
    * Inertia is multiplied by 1 - decay * delta each frame; at delta 0.016 that is about 0.888.
    */
   public float decay = 7.0F;
   public float bounceStrength = 8.0F;
   public boolean horizontalEnabled = true;
   public boolean verticalEnabled = true;
   public float offsetX = 0.0F;
   public float offsetY = 0.0F;
   public float topMargin;
   public float bottomMargin;
   public float leftMargin;
   public float rightMargin;
   public float velocityX;
   public float velocityY;
   /**
    * True from a first-pointer touchDown until a touchUp that is not forwarded; while set, neither
    * inertia nor the spring moves the offsets.
    */
   public boolean dragging = false;
   public float lastX;
   public float lastY;
   public float minOffsetX;
   public float maxOffsetX;
   public float minOffsetY;
   public float maxOffsetY;
   public boolean dragStarted;
   public float downX;
   public float downY;
   /**
    * Once set, drags stop reaching the controls until the next first-pointer touchDown clears it.
    */
   public boolean suppressClick;
   /**
    * Makes touchUp only unpress the current control, without ending the drag or passing the
    * release to the container.
    */
   public boolean forwarding;
   public ObjectSet<BaseControl> ignoredControls;
   public boolean layoutLocked;
   /**
    * Cleared until the first updateState, which then places the view at its starting corner.
    */
   public boolean initialized = false;

   public ScrollablePane(ScribbleGame game) {
      super(game);
      this.topMargin = BaseScreen.toPixelSize(0.1F);
      this.bottomMargin = BaseScreen.toPixelSize(0.1F);
      this.leftMargin = BaseScreen.toPixelSize(0.1F);
      this.rightMargin = BaseScreen.toPixelSize(0.1F);
      this.ignoredControls = new ObjectSet();
      this.layoutLocked = false;
   }

   @Override
   public boolean isFixedLayout() {
      return false;
   }

   /**
    * True when any control in the container is a modal Dialog; touchDown then starts no scroll
    * tracking.
    */
   public boolean hasModalDialog() {
      Iterator iterator = this.getContainer().getControls().iterator();

      BaseControl control;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         control = (BaseControl)iterator.next();
      } while(!(control instanceof Dialog) || !((Dialog)control).isModal());

      return true;
   }

   /**
    * The starting view is the left edge and the top edge, because maxOffsetY corresponds to the
    * top of the content.
    */
   public void resetOffsets() {
      if (this.horizontalEnabled) {
         this.offsetX = this.minOffsetX;
      }

      if (this.verticalEnabled) {
         this.offsetY = this.maxOffsetY;
      }

   }

   // Scroll limits follow the extent of all controls except dialogs and ignored ones.
   public void updateBounds() {
      if (!this.layoutLocked) {
         boolean found = false;
         float maxRight = -Float.MAX_VALUE;
         float maxTop = -Float.MAX_VALUE;
         float minLeft = Float.MAX_VALUE;
         float minBottom = Float.MAX_VALUE;
         Iterator iterator = this.getContainer().getControls().iterator();

         while(iterator.hasNext()) {
            BaseControl control = (BaseControl)iterator.next();
            if (!this.ignoredControls.contains(control) && !(control instanceof Dialog)) {
               minLeft = Math.min(control.getLeft(), minLeft);
               minBottom = Math.min(control.getBottom(), minBottom);
               maxRight = Math.max(control.getRight(), maxRight);
               maxTop = Math.max(control.getTop(), maxTop);
               found = true;
            }
         }

         // With no counted controls the previous limits are kept.
         if (found) {
            // Example: controls spanning 0 to 1500 pixels across, a view width of 1000 and margins
            // of 50 give minOffsetX -50 and maxOffsetX 550.
            this.minOffsetX = minLeft - this.leftMargin;
            this.maxOffsetY = maxTop - this.getHeight2() + this.topMargin;
            this.maxOffsetX = maxRight - this.getWidth2() + this.rightMargin;
            this.minOffsetY = minBottom - this.bottomMargin;
            // After these two clamps minOffsetX never exceeds maxOffsetX, and minOffsetY never
            // exceeds maxOffsetY. Content narrower than the view leaves a single horizontal
            // position, the left one; content shorter than the view a single vertical one, the top.
            if (this.maxOffsetX < this.minOffsetX) {
               this.maxOffsetX = this.minOffsetX;
            }

            if (this.maxOffsetY < this.minOffsetY) {
               this.minOffsetY = this.maxOffsetY;
            }

         }
      }
   }

   public void freezeLayout() {
      this.layoutLocked = true;
   }

   public void unlockLayout(boolean update) {
      this.layoutLocked = false;
      if (update) {
         this.updateBounds();
      }

   }

   // Once the finger has moved far enough, the press on the touched control is released and the gesture becomes a scroll.
   public final void beginDrag(int x, int y, int pointer) {
      if (!this.dragStarted) {
         // Distance in pixels between the touchDown point and the current finger position.
         float distance = (float)Math.sqrt((this.downX - x) * (this.downX - x) + (this.downY - y) * (this.downY - y));
         if (distance > BaseScreen.toPixelSize(0.05F)) {
            this.getContainer().cancelTouch(x, y, pointer);
            this.forwarding = true;
            // The synthetic release unpresses the touched control while dragging stays true, so
            // the scroll carries on.
            this.touchUp(x, y, pointer, this.getContainer().getButton(pointer));
            this.forwarding = false;
            this.dragStarted = true;
            // From now on touchDragged stops passing drags to the controls.
            this.suppressClick = true;
         }
      }

   }

   @Override
   public boolean updateState(float delta) {
      boolean changed = false;
      if (!this.initialized) {
         this.resetOffsets();
         changed = true;
         this.initialized = true;
      }

      changed |= this.applyVelocity(delta);
      changed |= this.bounceAxes(delta);
      if (changed) {
         // Dialogs are repositioned only on frames where the offsets moved.
         Dialog.positionDialogs(this.getContainer().getControls());
      }

      return super.updateState(delta) | changed;
   }

   public boolean bounceAxes(float delta) {
      boolean changed = false;
      if (this.horizontalEnabled) {
         changed |= this.bounceX(delta);
      }

      if (this.verticalEnabled) {
         changed |= this.bounceY(delta);
      }

      return changed;
   }

   public boolean bounceX(float delta) {
      // Clamping to the limit stops the spring from overshooting back past it.
      if (this.offsetX < this.minOffsetX && !this.dragging) {
         // The spring returns a positive step, which is added here and subtracted on the upper
         // side, so it always moves toward the limit it crossed.
         this.offsetX = Math.min(this.offsetX + this.springForce(this.offsetX - this.minOffsetX, delta), this.minOffsetX);
         this.velocityX = 0.0F;
         return true;
      } else if (this.offsetX > this.maxOffsetX && !this.dragging) {
         this.offsetX = Math.max(this.offsetX - this.springForce(this.offsetX - this.maxOffsetX, delta), this.maxOffsetX);
         this.velocityX = 0.0F;
         return true;
      } else {
         return false;
      }
   }

   public boolean bounceY(float delta) {
      if (this.offsetY > this.maxOffsetY && !this.dragging) {
         this.offsetY = MathHelper.max(this.offsetY - this.springForce(this.offsetY - this.maxOffsetY, delta), this.maxOffsetY);
         this.velocityY = 0.0F;
         return true;
      } else if (this.offsetY < this.minOffsetY && !this.dragging) {
         this.offsetY = MathHelper.min(this.offsetY + this.springForce(this.offsetY - this.minOffsetY, delta), this.minOffsetY);
         this.velocityY = 0.0F;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Velocity is added once per frame without being scaled by delta, so frame rate affects scroll
    * speed; the result reports whether either offset moved.
    */
   public final boolean applyVelocity(float delta) {
      boolean changed = false;
      if (!this.dragging) {
         if (this.velocityX != 0.0F && this.horizontalEnabled) {
            this.offsetX += this.velocityX;
            this.velocityX *= 1.0F - this.decay * delta;
            changed = true;
         }

         if (this.velocityY != 0.0F && this.verticalEnabled) {
            this.offsetY += this.velocityY;
            this.velocityY *= 1.0F - delta * this.decay;
            changed = true;
         }

         // Both axes stop together once each is below 0.1 pixels per frame, which ends the small
         // leftover drift.
         if (Math.abs(this.velocityX) < 0.1F && Math.abs(this.velocityY) < 0.1F) {
            this.velocityX = 0.0F;
            this.velocityY = 0.0F;
         }
      }

      return changed;
   }

   @Override
   public float getY() {
      // The reported position includes the scroll, so callers see where the content currently
      // sits.
      return super.getY() + this.getScrollY();
   }

   @Override
   public float getX() {
      return super.getX() + this.getScrollX();
   }

   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      // Controls get content coordinates: the horizontal offset is added and the vertical one
      // subtracted, matching the flipped screen y.
      super.touchDown((int)(x + this.offsetX), (int)(y - this.offsetY), pointer, button);
      // Only the first pointer can scroll, so a second finger never resets the drag state.
      if (pointer == 0 && !this.hasModalDialog()) {
         this.velocityX = 0.0F;
         this.velocityY = 0.0F;
         this.downX = x;
         this.downY = y;
         this.lastX = x;
         this.lastY = y;
         this.dragging = true;
         this.dragStarted = false;
         this.suppressClick = false;
         this.forwarding = false;
      }

      // Always claims the touch, so a release or drag that follows reaches this screen.
      return true;
   }

   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      int scrolledX = (int)(x + this.offsetX);
      int scrolledY = (int)(y - this.offsetY);
      // A real release ends the drag; forwarded ones from beginDrag only clear the pressed look.
      if (!this.forwarding) {
         this.dragging = false;
         return super.touchUp(scrolledX, scrolledY, pointer, button);
      } else {
         if (this.getControl() instanceof PressableControl) {
            ((PressableControl)this.getControl()).setPressed(false);
         }

         return true;
      }
   }

   public void addIgnoredControl(BaseControl control) {
      if (control != null) {
         this.ignoredControls.add(control);
         if (!this.layoutLocked) {
            this.updateBounds();
         }

      }
   }

   // Pulls back towards the limit, harder the further the pane has overshot it.
   // bounceStrength and wheelStep are in short sides, so the pull is in pixels per frame.
   public final float springForce(float overshoot, float delta) {
      // Example: an overshoot equal to the view width gives sin(0.785) ≈ 0.707, and with a short
      // side of 1000, delta 0.016 and strength 8 the step is about 90 pixels, never under 0.1.
      return Math.max((Math.min(com.badlogic.gdx.math.MathUtils.sin(Math.min(Math.abs(overshoot) / (this.getWidth2() * 2.0F), 1.0F) * com.badlogic.gdx.math.MathUtils.HALF_PI), com.badlogic.gdx.math.MathUtils.HALF_PI) + 0.001F) * BaseScreen.getShortSide() * delta * this.bounceStrength, 0.1F);
   }

   @Override
   public float getScrollY() {
      return this.offsetY;
   }

   @Override
   public boolean scrolled(float amountX, float amount) {
      // A positive amount lowers velocityY, so the content moves toward the bottom.
      this.velocityY -= amount * BaseScreen.getShortSide() * this.wheelStep;
      return true;
   }

   @Override
   public float getScrollX() {
      return this.offsetX;
   }

   @Override
   public void resize(int width, int height) {
      super.resize(width, height);
      if (!this.layoutLocked) {
         this.updateBounds();
      }

   }

   @Override
   public void setupCamera(ShaderGroup batch) {
      // Centring the camera half a view past the offsets makes offset (0, 0) show the region that
      // starts at the content origin.
      camera.position.set(this.getWidth2() * 0.5F + this.offsetX, this.getHeight2() * 0.5F + this.offsetY, 0.0F);
      camera.update();
      batch.setProjectionMatrix(camera.combined);
   }

   @Override
   public void drawScene(ShaderGroup batch, float delta) {
      this.setupCamera(batch);
      super.drawScene(batch, delta);
   }

   @Override
   public boolean touchDragged(int x, int y, int pointer) {
      // Controls get the drag first; if one consumes it, the pane does not scroll for that event.
      if (!this.suppressClick && super.touchDragged((int)(x + this.offsetX), (int)(y - this.offsetY), pointer)) {
         return true;
      } else {
         if (pointer == 0 && this.dragging) {
            if (this.horizontalEnabled) {
               // New velocity averages the previous one with the finger's movement: from 0, moving
               // from 100 to 80 gives 10, scrolling the content 10 pixels to the right.
               this.velocityX = (this.velocityX + this.lastX - x) * 0.5F;
               this.offsetX += this.velocityX;
            }

            if (this.verticalEnabled) {
               // Uses y - lastY rather than lastY - y because screen y runs downward while offsetY
               // runs upward.
               this.velocityY = (this.velocityY + y - this.lastY) * 0.5F;
               this.offsetY += this.velocityY;
            }

            this.lastX = x;
            this.lastY = y;
            // Called after every scroll step, so the threshold is measured from the down point
            // each time.
            this.beginDrag(x, y, pointer);
         }

         return true;
      }
   }

   @Override
   public String getScreenName() {
      return null;
   }
}

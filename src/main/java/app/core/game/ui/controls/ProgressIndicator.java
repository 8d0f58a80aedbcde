package app.core.game.ui.controls;

import app.ui.overlay.BlendedImage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.controls.base.GameContext;

/**
 * A spinner: the image turns about its centre while it is visible.
 */
public class ProgressIndicator extends BlendedImage {

   /**
    * Degrees per second, clockwise.
    */
   public float speed = 360;
   public float angle;

   public ProgressIndicator(GameContext context, TextureRegion image) {
      super(context, image);
   }

   @Override
   public float getRotation() {
      // libGDX turns positive angles anticlockwise.
      return -angle;
   }

   @Override
   public boolean update(float delta) {
      boolean changed = super.update(delta);
      if (!isVisible()) {
         return changed;
      }
      angle = (angle + delta * speed) % 360;
      return true;
   }
}

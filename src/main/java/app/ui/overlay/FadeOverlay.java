/*
 * Draws a tinted rectangle over its area, with alpha setting the fade strength. On resize it can
 * snap to the parent screen's origin and stretch to the full screen size.
 */
package app.ui.overlay;

import com.solvetor.gamebase.controls.base.GameContext;
import game.assets.GameAssets;
import app.ui.ShaderGroup;
import app.screens.ControlledScreen;

import com.badlogic.gdx.graphics.Color;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

public class FadeOverlay extends BaseControl {

   public boolean stretchToScreen = true;
   public boolean followParent = true;

   /**
    * Copied so that changes to the tint never alter the shared Color.BLACK.
    */
   public Color tint = Color.BLACK.cpy();

   public float alpha = 0;

   public FadeOverlay(GameContext context) {
      super(context);

      forcePaintText = true;
      setReceivesInput(ReceivesInput.NEVER);
   }

   public void setAlpha(float alpha) {
      this.alpha = alpha;
   }

   @Override
   public void paint(ShaderGroup shaderGroup, float timeElapsed) {
      // The colour is premultiplied: tint (1, 0, 0) at alpha 0.5 becomes (0.5, 0, 0, 0.5), and a
      // black tint stays black at any alpha.
      shaderGroup.setColor(tint.r * alpha,
            tint.g * alpha,
            tint.b * alpha,
            alpha);

      shaderGroup.draw(GameAssets.getInstance().fillTexture, getLeft(), getBottom(), getWidth(), getHeight());
      shaderGroup.setColor(Color.WHITE);
   }

   @Override
   public void screenResized() {
      super.screenResized();

      // A ControlledScreen parent supplies the origin; any other parent puts the overlay at (0,
      // 0).
      if (followParent) {
         if (parent instanceof ControlledScreen) {
            BaseScreen screen = (ControlledScreen) parent;

            setLeft(screen.getLeft());
            setBottom(screen.getBottom());
         } else {
            setLeft(0);
            setBottom(0);
         }
      }

      if (stretchToScreen) {
         setWidth(BaseScreen.getScreenWidth());
         setHeight(BaseScreen.getScreenHeight());
      }
   }
}

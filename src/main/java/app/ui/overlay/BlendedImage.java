package app.ui.overlay;

import app.base.context.GameContext;
import app.ui.ShaderGroup;

import c.c.a.o.Color;
import c.c.a.o.n.l;
import c.c.a.o.p.q;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.rendering.blending.BlendingStack;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * Draws one image with an optional shader, blend type and tint, restoring each after drawing.
 */
public class BlendedImage extends BaseControl {

   public q texture;
   public BlendingStack.BlendType blendType;
   public Color tint;

   public l image;
   public int frame;

   public BlendedImage(GameContext context, l image, float width) {
      super(context);

      this.texture = null;
      this.blendType = BlendingStack.BlendType.PREMULTIPLIED_ALPHA;
      this.tint = Color.e;
      setReceivesInput(ReceivesInput.NEVER);

      setImage(image, width);
   }

   public BlendedImage(GameContext context, l image, float width, float height) {
      this(context, image, width);
      // Overrides the height that setImage derived from the width.
      setHeight(height);
   }

   public BlendedImage(GameContext context, l image) {
      this(context, image, BaseScreen.fromRelative(image.b()));
   }

   public void setImage(l image, float width) {
      this.image = image;
      // Passes true as scaleHeight, as setScaledWidth names it.
      setWidth(width, image, true);
   }

   public float getRotation() {
      return 1;
   }

   public float getScale() {
      return 1;
   }

   public float getOriginX() {
      // An origin of 0.5 puts the pivot at the centre, e.g. width 100 gives 50.
      return 0.5f;
   }

   public float getOriginY() {
      return 0.5f;
   }

   public float getFrame() {
      return frame;
   }

   @Override
   public void paint(ShaderGroup shaderGroup, float timeElapsed) {
      q oldTexture = null;
      // The previous shader is kept only when one is swapped in, and it is restored after the
      // draw.
      if (texture != null) {
         oldTexture = shaderGroup.getShader();
         shaderGroup.setShader(texture);
      }

      // Push and pop are guarded by the same test and must stay paired, or the blending stack
      // drifts.
      if (blendType != BlendingStack.BlendType.PREMULTIPLIED_ALPHA) {
         shaderGroup.getBlendingStack().push(blendType);
      }

      // Reference comparison: the colour is set and reset only for a tint other than Color.e.
      if (tint != Color.e) shaderGroup.setColor(tint);

      shaderGroup.draw(
            image,
            getScreenLeft(),
            getScreenBottom(),
            getWidth() * getOriginX(),
            getHeight() * getOriginY(),
            getWidth(),
            getHeight(),
            getRotation(),
            getScale(),
            getFrame());

      if (oldTexture != null) {
         shaderGroup.setShader(oldTexture);
      }

      if (blendType != BlendingStack.BlendType.PREMULTIPLIED_ALPHA) {
         shaderGroup.getBlendingStack().pop();
      }

      if (tint != Color.e) shaderGroup.setColor(Color.e);
   }

   public void setScaledWidth(float width, boolean scaleHeight) {
      setWidth(width, image, scaleHeight);
   }
}

/*
 * Control that draws one texture region with an optional shader, blend mode and tint, then
 * restores the shader group's state. It never receives input. Sizing comes from the image: the
 * constructors and setImage pass the region to BaseControl.setWidth with scaling on.
 */
package app.ui.overlay;

import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.rendering.blending.BlendingStack;
import com.solvetor.gamebase.screens.BaseScreen;

public class BlendedImage extends BaseControl {

   public ShaderProgram shader;
   public BlendingStack.BlendType blendType;
   public Color tint;

   public TextureRegion image;
   public int rotation;

   /**
    * Defaults are no shader, premultiplied alpha and Color.WHITE, for which paint leaves the
    * group's shader, blending stack and colour untouched.
    */
   public BlendedImage(GameContext context, TextureRegion image, float width) {
      super(context);

      this.shader = null;
      this.blendType = BlendingStack.BlendType.PREMULTIPLIED_ALPHA;
      this.tint = Color.WHITE;
      setReceivesInput(ReceivesInput.NEVER);

      setImage(image, width);
   }

   /**
    * The explicit height replaces the height that setImage derived from the image.
    */
   public BlendedImage(GameContext context, TextureRegion image, float width, float height) {
      this(context, image, width);
      setHeight(height);
   }

   /**
    * Width comes from the region's pixel width passed through BaseScreen.fromRelative.
    */
   public BlendedImage(GameContext context, TextureRegion image) {
      this(context, image, BaseScreen.fromRelative(image.getRegionWidth()));
   }

   public void setImage(TextureRegion image, float width) {
      this.image = image;
      setWidth(width, image, true);
   }

   public float getScaleX() {
      return 1;
   }

   public float getScaleY() {
      return 1;
   }

   /**
    * paint multiplies these by width and height, so the draw origin is half the size on each axis.
    */
   public float getOriginX() {
      return 0.5f;
   }

   public float getOriginY() {
      return 0.5f;
   }

   public float getRotation() {
      return rotation;
   }

   @Override
   public void paint(ShaderGroup shaderGroup, float timeElapsed) {
      // Stays null without a custom shader, which also skips the restore step after drawing.
      ShaderProgram oldShader = null;
      if (shader != null) {
         oldShader = shaderGroup.getShader();
         shaderGroup.setShader(shader);
      }

      // The pop below tests the same condition within the same call, so push and pop stay paired.
      if (blendType != BlendingStack.BlendType.PREMULTIPLIED_ALPHA) {
         shaderGroup.getBlendingStack().push(blendType);
      }

      // Reference comparison: the colour is set and reset only for a tint other than Color.WHITE.
      if (tint != Color.WHITE) shaderGroup.setColor(tint);

      shaderGroup.draw(
            image,
            getScreenLeft(),
            getScreenBottom(),
            getWidth() * getOriginX(),
            getHeight() * getOriginY(),
            getWidth(),
            getHeight(),
            getScaleX(),
            getScaleY(),
            getRotation());

      if (oldShader != null) {
         shaderGroup.setShader(oldShader);
      }

      if (blendType != BlendingStack.BlendType.PREMULTIPLIED_ALPHA) {
         shaderGroup.getBlendingStack().pop();
      }

      // The colour is reset to white, not to whatever was set before.
      if (tint != Color.WHITE) shaderGroup.setColor(Color.WHITE);
   }

   /**
    * Passes the current image so BaseControl can derive the other dimension from it.
    */
   public void setScaledWidth(float width, boolean scaleHeight) {
      setWidth(width, image, scaleHeight);
   }

   /**
    * Sets the height and, when scaleWidth is set, the width that keeps the image's proportions.
    */
   public void scaleToHeight(float height, boolean scaleWidth) {
      setHeight(height);
      if (scaleWidth) {
         setWidth(BaseScreen.scaleToHeight(height, image));
      }
   }
}

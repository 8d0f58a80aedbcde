/*
 * Draws a jittering lightning bolt as a chain of textured segments between two endpoints. addBolt
 * must run first: it sets colour, life and thickness, and lays points evenly along the straight
 * line, with the count capped by MAX_POINTS. Each update drifts every inner point's offset by a
 * random amount. Paint then joins consecutive offset points, with alpha set to life divided by the
 * starting life. The point arrays and lastParticlePointer, which marks the last used slot, are the
 * state shared by all three.
 */
package com.solvetor.gamebase.particles;

import game.assets.GameAssets;
import app.random.RandomUtils;
import app.ui.ShaderGroup;
import app.ui.color.ColorUtils;

import com.badlogic.gdx.math.MathUtils;
import com.solvetor.gamebase.screens.BaseScreen;

public class ZapLine extends Particle {

   public static final float POINT_SPACING           = 0.04f;
   public static final int   MAX_POINTS              = 25;
   public static final int   LINE_STABILITY          = 10;                 // lower value = more jiggly line
   /**
    * Weight that makes each update keep 10/11 of the old offset and add 1/11 of the new random
    * term.
    */
   public static final float STABILITY_MULTIPLIER    = 1f / (LINE_STABILITY + 1);
   public int                rgba;
   public float              startDecay;
   public float              thickness               = BaseScreen.toPixelSize(0.1f);
   /**
    * Base positions along the straight bolt; paint adds xOffset and yOffset to these.
    */
   public final float[]      x                       = new float[MAX_POINTS];
   public final float[]      y                       = new float[MAX_POINTS];
   public final float[]      xOffset                 = new float[MAX_POINTS];
   public final float[]      yOffset                 = new float[MAX_POINTS];
   /**
    * Index of the final point, so points 0 through this value are in use.
    */
   public int                lastParticlePointer;
   /**
    * After addBolt, the pixel distance between neighbouring points, which also sets the jitter
    * amplitude in update.
    */
   public float              pointSpacing;


   /**
    * A zero-length segment ends the whole particle by setting life to 0.
    */
   private void paintLine(ShaderGroup shader, float x1, float y1, float x2, float y2, int index) {
      float dx = x2 - x1;
      float dy = y2 - y1;
      if (dx == 0 && dy == 0) {
         life = 0;
         return;
      }
      float len = (float) Math.sqrt(dx * dx + dy * dy);
      // atan2 gives radians; the draw calls take degrees.
      float angle = MathUtils.atan2(dy, dx) * 180.0f / MathUtils.PI;
      shader.draw(
               GameAssets.getInstance().lineTexture,
               x1, y1,
               0,
               thickness * 0.5f,
               len,
               thickness,
               1.0f,
               1.0f,
               angle);

      // Start cap, turned 180 degrees so it faces back along the segment.
      shader.draw(
               GameAssets.getInstance().endTexture,
               x1,
               y1,
               0,
               thickness * 0.5f,
               thickness * 0.5f,
               thickness,
               1.0f,
               1.0f,
               angle + 180f);

      // End cap placed len to the right of x1 with its origin len back at x1, so rotating by angle
      // swings it to the segment's far end.
      shader.draw(
               GameAssets.getInstance().endTexture,
               x1 + len,
               y1,
               -len,
               thickness * 0.5f,
               thickness * 0.5f,
               thickness,
               1.0f,
               1.0f,
               angle);

   }


   public void addBolt(float x1, float y1, float x2, float y2, float life, int rgba, float thickness) {
      this.rgba = rgba;
      this.life = life;
      startDecay = life;
      this.thickness = BaseScreen.toPixelSize(thickness);
      // Each draw spans thickness upward from y, so shifting down by half centres the band on the
      // requested points.
      y1 -= this.thickness * 0.5f;
      y2 -= this.thickness * 0.5f;
      float dx = x2 - x1;
      float dy = y2 - y1;
      pointSpacing = (float) Math.sqrt(dx * dx + dy * dy) / BaseScreen.getShortSide();
      // Example: a bolt 0.1 of the short side gives 0.1 / 0.04 = 2.5, ceil 3 segments, and
      // lastParticlePointer = min(4, 25) - 1 = 3; a bolt 2.0 long caps at 24.
      int totalParticles = (int) Math.ceil(pointSpacing / POINT_SPACING);
      lastParticlePointer = Math.min(totalParticles + 1, MAX_POINTS) - 1;
      // Converts the spacing per segment to pixels, at least 1.
      pointSpacing = BaseScreen.toPixelSize(pointSpacing / (float) lastParticlePointer);

      x[0] = x1;
      y[0] = y1;
      x[lastParticlePointer] = x2;
      y[lastParticlePointer] = y2;
      // Update never moves the last point, so it stays on x2, y2.
      xOffset[lastParticlePointer] = 0;
      yOffset[lastParticlePointer] = 0;
      for (int i = 1; i < lastParticlePointer; i++) {
         x[i] = x1 + (dx / lastParticlePointer) * i;
         y[i] = y1 + (dy / lastParticlePointer) * i;
      }
   }


   @Override
   public void paint(ShaderGroup shader) {
      float alpha = life / startDecay;
      if (alpha > 1) {
         alpha = 1;
      }
      shader.setPackedColor(ColorUtils.withAlpha(rgba, alpha));
      // Draws lastParticlePointer segments, each from point i to point i + 1.
      for (int i = 0; i <= lastParticlePointer - 1; i++) {
         float x1 = x[i] + xOffset[i];
         float y1 = y[i] + yOffset[i];
         paintLine(shader, x1, y1, x[i + 1] + xOffset[i + 1], y[i + 1] + yOffset[i + 1], i);
      }
   }


   @Override
   public boolean update(float timeSinceLast) {
      // Only inner points jitter; the first and last are left out of this loop.
      for (int i = 1; i <= lastParticlePointer - 1; i++) {
         xOffset[i] = (xOffset[i] * LINE_STABILITY + pointSpacing * (RandomUtils.randomScaled(2f) - 1)) * STABILITY_MULTIPLIER;
         yOffset[i] = (yOffset[i] * LINE_STABILITY + pointSpacing * (RandomUtils.randomScaled(2f) - 1)) * STABILITY_MULTIPLIER;
      }
      return super.update(timeSinceLast);
   }

}

/*
 * Keeps a stack of OpenGL blend functions for a ShaderGroup, so drawing code can switch blending
 * and later restore the previous mode. push saves the batch's current source and destination
 * factors and applies new ones, and pop restores the last saved pair, so each pop must follow a
 * push. The arrays and size are static, shared by every instance. clearStack expects exactly one
 * entry left and throws outside release builds otherwise.
 */
package com.solvetor.gamebase.rendering.blending;

import app.settings2.SettingsFlags;
import app.ui.ShaderGroup;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.Serializable;

public class BlendingStack {

   public ShaderGroup          batch;
   /**
    * Holds up to 100 saved pairs.
    */
   public static int[]         srcStack = new int[100];
   public static int[]         dstStack = new int[100];
   public static int           stackSize;

   public BlendingStack(ShaderGroup batch) {
      this.batch = batch;
   }


   public void push(BlendType type) {
      // The enum's value indexes blendFunctions, so the table order must match the constants.
      BlendFunction blendFunction = BlendType.getBlendFunctions()[type.getValue()];
      push(blendFunction.source, blendFunction.destination);
   }


   /**
    * Skips the call to the batch when that pair is already active.
    */
   public final void applyBlendFunction(int src, int dst) {
      if (src != batch.getBlendSrcFunc() || dst != batch.getBlendDstFunc()) {
         batch.setBlendFunction(src, dst);
      }
   }


   public void push(int src, int dst) {
      srcStack[stackSize] = batch.getBlendSrcFunc();
      dstStack[stackSize] = batch.getBlendDstFunc();
      stackSize++;
      applyBlendFunction(src, dst);
   }


   public void clearStack() {
      if ((stackSize != 1) && !SettingsFlags.isRelease()) {
         throw new GdxRuntimeException("The blending function stack is not empty");
      }
      stackSize = 0;
   }


   public void pop() {
      stackSize--;
      applyBlendFunction(srcStack[stackSize], dstStack[stackSize]);
   }

   public enum BlendType implements Serializable {
      PREMULTIPLIED_ALPHA(0),
      NEGATIVE(1),
      STANDARD_ALPHA(2),
      ADDITIVE(3);

      /**
       * Indexed by BlendType value; NEGATIVE's destination 0 is GL_ZERO.
       */
      public static final BlendFunction blendFunctions[] = {
               new BlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA),
               new BlendFunction(GL20.GL_ONE_MINUS_DST_COLOR, 0),
               new BlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA),
               new BlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE)
      };
      public int  value;


      private BlendType(int value) {
         this.value = value;
      }


      public int getValue() {
         return value;
      }


      public static BlendFunction[] getBlendFunctions() {
         return blendFunctions;
      }

   }

   public static class BlendFunction {
      public int source, destination;


      public BlendFunction(int src, int dst) {
         source = src;
         destination = dst;
      }
   }
}

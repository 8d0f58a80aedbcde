package app.widgets.loading;

import app.ui.ShaderGroup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.base.GameContext;

/**
 * A horizontal bar that grows with progress: a left cap, a middle stretched to the filled part and
 * the cap mirrored at its right end.
 */
public class LoadingBar extends BaseControl {

   /**
    * 0 shows only the two caps side by side; 1 fills the whole width.
    */
   public float progress;

   public final TextureRegion end;
   public final TextureRegion mid;

   public LoadingBar(GameContext context, TextureRegion end, TextureRegion mid) {
      super(context);
      this.end = end;
      this.mid = mid;
   }

   @Override
   public void paint(ShaderGroup batch, float delta) {
      // The caps keep the aspect ratio of their region at the bar's height.
      float capWidth = getHeight() * end.getRegionWidth() / end.getRegionHeight();
      float fill = Math.max(0, Math.min(progress, 1)) * (getWidth() - capWidth * 2);
      float left = getScreenLeft();
      float bottom = getScreenBottom();

      batch.draw(end, left, bottom, capWidth, getHeight());
      batch.draw(mid, left + capWidth, bottom, fill, getHeight());
      // A negative width draws the region mirrored.
      batch.draw(end, left + capWidth * 2 + fill, bottom, -capWidth, getHeight());
   }
}

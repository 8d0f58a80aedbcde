package app.gamebase.controls.labels;

import app.screens.ScrollablePane;
import app.ui.overlay.BlendedImage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.gamebase.controls.base.GameContext;

/**
 * A title banner image, centred across the screen near its top. Both sizes are relative to the
 * screen's short side. On a scrolling screen it stays at the top of the view and takes no part in
 * the scroll limits.
 */
public class TitleLabel extends BlendedImage {

   public final float topMargin;
   public final float height;

   public TitleLabel(GameContext context, TextureRegion image, float topMargin, float height) {
      super(context, image);
      this.topMargin = topMargin;
      this.height = height;
      if (context instanceof ScrollablePane) ((ScrollablePane) context).addIgnoredControl(this);
   }

   @Override
   public void screenResized() {
      super.screenResized();
      setHeight(BaseScreen.toPixelSize(height));
      setWidth(BaseScreen.scaleToHeight(getHeight(), image));
      setLeft((BaseScreen.getScreenWidth() - getWidth()) * 0.5f);
      setTop(BaseScreen.getScreenHeight() - BaseScreen.toPixelSize(topMargin));
   }

   @Override
   public boolean update(float delta) {
      if (screen instanceof ScrollablePane) {
         setTop(BaseScreen.getScreenHeight() + ((ScrollablePane) screen).getScrollY() - BaseScreen.toPixelSize(topMargin));
      }
      return super.update(delta);
   }
}

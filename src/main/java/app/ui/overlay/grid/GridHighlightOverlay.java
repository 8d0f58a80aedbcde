package app.ui.overlay.grid;

import app.grid.timer.GridScreen;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import game.assets.GameAssets;

import com.badlogic.gdx.graphics.Color;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.screens.BaseScreen;

import java.util.ArrayList;

/**
 * Dims the whole screen and lets subclasses paint chosen grid items over the dimming, so the
 * player can pick among them. A touch on an accepted item switches its highlight.
 */
public abstract class GridHighlightOverlay extends BaseControl {

   public final GridScreen grid;
   public final GridLayer gridLayer;
   public final ArrayList<GridItem> highlighted = new ArrayList<GridItem>();
   /**
    * How many items may be highlighted at once; 0 makes the overlay view-only. Highlighting one
    * more than that drops the oldest.
    */
   public int mode;
   public float fade;

   public GridHighlightOverlay(ControlledScreen screen, GridScreen grid, GridLayer gridLayer) {
      super(screen);
      this.grid = grid;
      this.gridLayer = gridLayer;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public GridScreen getGrid() {
      return grid;
   }

   public ArrayList<GridItem> getHighlightedBalloons() {
      return highlighted;
   }

   public Iterable<GridItem> getSelectedItems() {
      return highlighted;
   }

   /**
    * @return how dark the dimming is, 0 to 1. By default it fades in over a quarter second.
    */
   public float getDimAlpha(float delta) {
      return fade;
   }

   @Override
   public boolean update(float delta) {
      boolean changed = super.update(delta);
      if (fade < 1) {
         fade = Math.min(fade + delta * 4, 1);
         changed = true;
      }
      return changed;
   }

   public abstract void drawItems(ShaderGroup batch);

   public abstract void drawForeground(ShaderGroup batch);

   public abstract boolean accepts(GridItem item);

   @Override
   public void screenResized() {
      super.screenResized();
      // Placed at the screen's origin, covering all of it.
      setWidth(BaseScreen.getScreenWidth());
      setHeight(BaseScreen.getScreenHeight());
   }

   @Override
   public void paint(ShaderGroup batch, float delta) {
      batch.setColor(0, 0, 0, getDimAlpha(delta));
      batch.draw(GameAssets.getInstance().fadeTexture, getScreenLeft(), getScreenBottom(), getWidth(), getHeight());
      batch.setColor(Color.WHITE);
      drawItems(batch);
      drawForeground(batch);
   }

   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      int[] cell = grid.findBlockAt(x, y, 0.5);
      if (cell != null && mode > 0) {
         GridItem item = gridLayer.get(cell[0], cell[1]);
         if (item != null && accepts(item) && !highlighted.remove(item)) {
            if (highlighted.size() >= mode) {
               highlighted.remove(0);
            }
            highlighted.add(item);
         }
      }
      // The overlay covers the screen, so no touch reaches what lies beneath it.
      return true;
   }
}

/*
 * Draws a bar split into equal-width chips, one per entry of items, and toggles the chip under a
 * released touch. paint draws the skin and a confirm image on each switched-on chip, paintText
 * draws each chip's text, and touchUp maps the touch x to a chip index, toggles that TagItem and
 * then tells every listener. Each TagItem checks the set it was built with, so items built with
 * this bar's selected set share one selection.
 */
package app.controls.tags;

import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;
import app.ui.text.OutlinedLabel.OutlineConfig;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.controls.base.GameContext;

import java.util.HashSet;
import java.util.Set;

/**
 * A row of tag chips of equal width on the skin. Touching a chip switches it on or off; a chip
 * that is on shows the confirm image at its right.
 */
public class TagBar extends BaseControl implements ControlOwner {

   public final OutlineConfig font;
   public final NinePatchSet skin;
   public final TextureRegion confirmImage;
   public final Set<String> selected = new HashSet<String>();
   public final Array<TagItem> items = new Array<TagItem>();
   public final Array<TagListener> listeners = new Array<TagListener>();

   public TagBar(GameContext context, OutlineConfig font, NinePatchSet skin, TextureRegion confirmImage) {
      super(context);
      this.font = font;
      this.skin = skin;
      this.confirmImage = confirmImage;
   }

   public void addListener(TagListener listener) {
      listeners.add(listener);
   }

   /**
    * Returns zero with no items instead of dividing by zero; a 400-wide bar with 4 items gives
    * chips 100 wide.
    */
   public float getItemWidth() {
      return items.size == 0 ? 0 : getWidth() / items.size;
   }

   @Override
   public void paint(ShaderGroup batch, float delta) {
      skin.draw(batch, getScreenLeft(), getScreenBottom(), getWidth(), getHeight());
      // The confirm image is a square 0.6 of the bar height, centred vertically, with its right
      // edge 0.2 of its size inside the chip's right edge: for height 50 it is 30 square, drawn 36
      // left of the chip's right edge and 10 above the bottom.
      float size = getHeight() * 0.6f;
      for (int i = 0; i < items.size; i++) {
         if (items.get(i).isSelected()) {
            batch.draw(confirmImage, getScreenLeft() + getItemWidth() * (i + 1) - size * 1.2f,
                  getScreenBottom() + (getHeight() - size) * 0.5f, size, size);
         }
      }
   }

   @Override
   public void paintText(ShaderGroup batch, float delta) {
      OutlinedLabel label = font.build();
      for (int i = 0; i < items.size; i++) {
         label.layoutWithinWidth(items.get(i).text, getItemWidth() * 0.7f);
         label.draw(batch, items.get(i).text, getScreenLeft() + getItemWidth() * i,
               getScreenBottom() + getHeight() * 0.7f, getItemWidth() * 0.8f, Align.center, false, true);
      }
   }

   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      return true;
   }

   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      // With no items getItemWidth is zero, so the index division below is skipped.
      if (items.size == 0) {
         return true;
      }
      // Truncates to the chip under the touch: left 0, chip width 100 and x 250 give index 2; the
      // range check drops touches past the last chip.
      int index = (int) ((x - getScreenLeft()) / getItemWidth());
      if (index >= 0 && index < items.size) {
         TagItem item = items.get(index);
         // Toggles before notifying, so listeners read the new selection.
         item.toggle();
         for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).onTagsChanged(item);
         }
      }
      return true;
   }
}

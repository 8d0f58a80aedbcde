package app.ui;

import com.badlogic.gdx.utils.FloatArray;

/**
 * Splits a total width into columns by relative weight, with a fixed gap between neighbours.
 * Widths are worked out on each query, so the total and x may be changed after the columns are
 * added.
 */
public class ColumnLayout {

   public final float gap;
   public final FloatArray weights = new FloatArray();
   public float totalWidth;
   public float x;

   public ColumnLayout(float gap) {
      this.gap = gap;
   }

   public void reset() {
      weights.clear();
   }

   public void setTotalWidth(float totalWidth) {
      this.totalWidth = totalWidth;
   }

   public void setX(float x) {
      this.x = x;
   }

   public void addColumn(float weight) {
      weights.add(weight);
   }

   public float columnWidth(int index) {
      float weightSum = 0;
      for (int i = 0; i < weights.size; i++) {
         weightSum += weights.get(i);
      }
      // The gaps come off the total first, so the columns and gaps together fill it exactly.
      return (totalWidth - gap * (weights.size - 1)) * weights.get(index) / weightSum;
   }

   public float columnX(int index) {
      float left = x;
      for (int i = 0; i < index; i++) {
         left += columnWidth(i) + gap;
      }
      return left;
   }
}

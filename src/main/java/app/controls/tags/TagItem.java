package app.controls.tags;

import java.util.HashSet;
import java.util.Set;

/**
 * One chip of a TagBar. It shares the bar's set of switched-on tags, so getSelected gives the
 * whole selection after this chip changed.
 */
public class TagItem {

   public final String text;
   public final Set<String> selected;

   public TagItem(String text, Set<String> selected) {
      this.text = text;
      this.selected = selected;
   }

   public boolean isSelected() {
      return selected.contains(text);
   }

   public void toggle() {
      if (!selected.remove(text)) {
         selected.add(text);
      }
   }

   public Set<String> getSelected() {
      return new HashSet<String>(selected);
   }
}

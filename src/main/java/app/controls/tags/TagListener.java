package app.controls.tags;

/**
 * Told each time a tag in a TagBar is switched on or off.
 */
public interface TagListener {

   void onTagsChanged(TagItem tag);
}

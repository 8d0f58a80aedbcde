package app.ui.friends;

/**
 * Something with a text label that can be asked to refresh.
 */
public interface Labelled {
   void refresh();

   String getLabel();
}

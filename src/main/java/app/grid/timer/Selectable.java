package app.grid.timer;

/**
 * Callbacks for selection and deselection, plus a check whether selection is allowed.
 */
public interface Selectable {

   void selected();

   void deselected();

   boolean canSelect();
}

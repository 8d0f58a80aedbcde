package app.ui.popup;

/**
 * Told when a Popup stops editing. Subclasses override only what they need; callers may call
 * super.
 */
public abstract class PopupListener {

   public void onHide(Popup popup) {
   }
}

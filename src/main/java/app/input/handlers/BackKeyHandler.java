package app.input.handlers;

/**
 * Receives the back key (and d-pad left) when set as a screen's keyHandler.
 */
public interface BackKeyHandler {

   void handleKey(int keyCode);
}

/*
 * A single no-argument callback that ScribbleGame.notifyHandlers runs for each registered
 * listener.
 */
package app.game;

public interface Executable {

   void execute();
}

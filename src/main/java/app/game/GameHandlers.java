/*
 * Holds the game-over and mission handlers for one GridScreen and drives them together. Handlers
 * are built by reflection with the screen as their constructor argument, then get setUp,
 * move-start and move-complete notifications and per-frame updates. Each update folds their
 * results into the gameOver and missionComplete flags and a repaint result.
 */
package app.game;

import app.grid.timer.GridScreen;
import game.updates.Updatable;
import app.logging.ErrorReporter;
import app.reflect.ReflectedArgs;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;

import com.solvetor.gamebase.game.gameoverhandlers.GameOverHandler;
import com.solvetor.gamebase.game.missionhandlers.MissionHandler;

public class GameHandlers implements Updatable {

   public Array<GameOverHandler> gameOverHandlers;
   public Array<MissionHandler> missionHandlers;

   public boolean started;
   public boolean gameOver;
   public boolean missionComplete;

   /**
    * Passed to every handler created by the register methods as its GridScreen constructor
    * argument.
    */
   public final GridScreen gameContext;

   public GameHandlers(GridScreen gameContext) {
      this.gameOverHandlers = new Array<GameOverHandler>();
      this.missionHandlers = new Array<MissionHandler>();

      this.gameOver = false;
      this.missionComplete = false;
      this.gameContext = gameContext;
   }

   public boolean isStarted() {
      return started;
   }

   /**
    * The handler class needs a constructor that ReflectedArgs can match with a GridScreen. On
    * failure the error is reported and no handler is added.
    */
   public void registerMissionHandler(Class<? extends MissionHandler> handlerClass) {
      try {
         ReflectedArgs args = ReflectedArgs.obtain(handlerClass);
         args.addArg(GridScreen.class, gameContext);

         addMissionHandler((MissionHandler) args.newInstance());
      } catch (Exception e) {
         ErrorReporter.handle(e, true);
      }
   }

   public GameOverHandler findGameOverHandler(Class<? extends GameOverHandler> handlerClass) {
      for (GameOverHandler handler : gameOverHandlers) {
         // Returns the first handler accepted by ClassReflection.isInstance for handlerClass, or null when none is.
         if (ClassReflection.isInstance(handlerClass, handler)) return handler;
      }

      return null;
   }

   public boolean isGameOver() {
      return gameOver;
   }

   /**
    * Game-over handlers are notified before mission handlers, and each list is walked in
    * registration order; notifyMoveStarted uses the same order.
    */
   public void notifyMoveCompleted() {
      for (GameOverHandler handler : gameOverHandlers) {
         handler.moveCompleted();
      }

      for (MissionHandler handler : missionHandlers) {
         handler.moveCompleted();
      }
   }

   public void notifyMoveStarted() {
      for (GameOverHandler handler : gameOverHandlers) {
         handler.moveStarted();
      }

      for (MissionHandler handler : missionHandlers) {
         handler.moveStarted();
      }
   }

   public void clearGameOver() {
      gameOver = false;
   }

   public void start() {
      started = true;
      gameOver = true;
   }

   @Override
   public boolean update(float timeElapsed) {
      // Returns true if any handler asked to repaint. gameOver is ORed, so it stays true until
      // clearGameOver, even after a handler stops reporting game over.
      boolean paint = false;
      for (GameOverHandler handler : gameOverHandlers) {
         paint |= handler.update(timeElapsed);

         gameOver |= handler.isGameOver();
      }

      for (MissionHandler handler : missionHandlers) {
         paint |= handler.update(timeElapsed);

         // Overwritten on each pass, so only the last mission handler decides the value; with no
         // mission handlers it keeps its previous value.
         missionComplete = handler.isMissionComplete();
      }

      return paint;
   }

   public void registerGameOverHandler(Class<? extends GameOverHandler> handlerClass) {
      try {
         ReflectedArgs args = ReflectedArgs.obtain(handlerClass);
         args.addArg(GridScreen.class, gameContext);

         addGameOverHandler((GameOverHandler) args.newInstance());
      } catch (Exception e) {
         ErrorReporter.handle(e, true);
      }
   }

   public boolean isMissionComplete() {
      return missionComplete;
   }

   /**
    * Calls setUp on game-over handlers first, then on mission handlers, so handlers must be
    * registered before this runs.
    */
   public void setUpHandlers() {
      for (GameOverHandler handler : gameOverHandlers) {
         handler.setUp();
      }

      for (MissionHandler handler : missionHandlers) {
         handler.setUp();
      }
   }

   public void addGameOverHandler(GameOverHandler handler) {
      gameOverHandlers.add(handler);
   }

   public void addMissionHandler(MissionHandler handler) {
      missionHandlers.add(handler);
   }
}

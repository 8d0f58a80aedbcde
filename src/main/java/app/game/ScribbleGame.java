/*
 * Abstract libGDX game base that publishes app-wide services through static fields filled in by
 * its constructor. It wires user sync, currency, analytics and music, and registers the user
 * manager as an updatable lifecycle. The lifecycle overrides push user data and release caches on
 * pause, dispose and real resizes. Advert handling is forwarded when an AdvertsManager exists.
 * Subclasses supply assets, languages, title, UI setup and permissions.
 */
package app.game;

import app.audio.MusicManager;
import app.cache.CacheRegistry;
import app.base.achievements.BaseRegistry;
import app.base.device.GameDeviceSpecific;
import app.economy.Currency;
import app.purchase.UserUpdater;
import game.assets.GameAssets;
import game.updates.Updatable;
import app.screens.LoadingScreen;
import app.settings.SettingsStore;
import app.ui.friends.Labelled;
import app.social.facebook.friends.FacebookConnector;
import app.social.facebook.friends.FacebookSession;
import app.ui.toggle.ToggleListener;
import game.sync.SyncManager;
import game.sync.UserManager;
import app.analytics2.AnalyticsHub;
import app.analytics2.AnalyticsListener;
import app.settings2.JsonSettings;
import app.settings2.SettingsFlags;
import app.platform3.Platform;
import app.platform2.PlatformUtils;
import app.core.game.social.ReferrerProvider;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.utils.Array;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.gamebase.adverts.AdvertsManager;
import com.solvetor.gamebase.screens.BaseScreen;

import java.util.List;

public abstract class ScribbleGame extends Game {

   public static ToggleListener toggleListener;

   public static MusicManager musicManager;
   public static UserManager<? extends User> userManager;
   public static FacebookSession facebookSession;
   public static SettingsStore settingsStore;
   public static AnalyticsHub analyticsHub;
   public static Labelled labelled;
   public static Currency currency;
   public static BaseRegistry achievements;
   public static ReferrerProvider referrerProvider;

   public static ScribbleGame instance;
   public static GameId gameId;

   public AdvertsManager adverts;
   public final Array<Updatable> lifecycles = new Array<Updatable>();

   public int screenWidth = 0;
   public int screenHeight = 0;

   public final Array<Executable> listeners = new Array<Executable>();

   /**
    * Every static is overwritten here, so the last constructed game wins. A Platform and a
    * GameDeviceSpecific must already exist; the checks run after the statics are assigned, so a
    * failed construction still leaves them set.
    */
   public ScribbleGame(GameId gameId, UserManager<? extends User> userManager, FacebookConnector connector, String facebookAppId, ToggleListener toggleListener, SettingsStore settingsStore, AnalyticsListener[] listeners, Labelled labelled, BaseRegistry config) {
      ScribbleGame.instance = this;
      ScribbleGame.gameId = gameId;

      gameId.toString();

      ScribbleGame.userManager = userManager;
      ScribbleGame.settingsStore = settingsStore;
      this.labelled = labelled;
      // Built before SyncManager.init below, which receives this session.
      facebookSession = new FacebookSession(connector, facebookAppId);
      ScribbleGame.toggleListener = toggleListener;
      ScribbleGame.analyticsHub = new AnalyticsHub(listeners);
      // The app's coin currency uses the plain "coin" item with the Amazon flag off.
      currency = new Currency(false, userManager, "coin");
      ScribbleGame.achievements = config;
      musicManager = new MusicManager(this);

      SyncManager.init(facebookSession, userManager);
      // Applies the gifts each sync brings.
      new UserUpdater(currency);
      // The user manager becomes the first entry in lifecycles.
      addLifecycle(userManager);

      if (Platform.getInstance() == null) {
         throw new RuntimeException("A GwtHelper instance must be created before an instance of ScribbleGame");
      }

      if (GameDeviceSpecific.getInstance() == null) {
         throw new RuntimeException("A DeviceSpecific instance must be created before an instance of ScribbleGame");
      }
   }

   public static ScribbleGame getInstance() {
      return instance;
   }

   public static GameId getGameId() {
      return gameId;
   }

   /** Key of the picture shown for a player who has none of their own. */
   public static String getDefaultAvatar() {
      return "anon-user";
   }

   public void setAdverts(AdvertsManager advertsManager) {
      this.adverts = advertsManager;
   }

   public void createDebugMenu() {
      new JsonSettings();
   }

   @Override
   public void pause() {
      // User data is pushed before anything is released or paused.
      userManager.forceUpdate();

      // Caches are kept only on a desktop build that is not a release; every other build releases
      // them on pause.
      if (!PlatformUtils.isDesktop() || SettingsFlags.isRelease()) CacheRegistry.release();

      super.pause();

      if (adverts != null) adverts.pause();
   }

   /**
    * Runs the listeners in the order they were added.
    */
   public final void notifyHandlers() {
      for (Executable handler : listeners) {
         handler.execute();
      }
   }

   /**
    * Created lazily with (this, 0) on first request unless setAdverts supplied one earlier; pause,
    * resume and resize skip adverts until then.
    */
   public AdvertsManager getAdverts() {
      if (adverts == null) {
         adverts = new AdvertsManager(this, 0);
      }
      return adverts;
   }

   @Override
   public void resume() {
      super.resume();

      if (adverts != null) adverts.resume();
   }

   @Override
   public void create() {
      // The subclass's assets become the shared GameAssets instance before the first screen is
      // created.
      GameAssets.setInstance(getAssets());
      setScreen(new LoadingScreen(this));
   }

   public Array<Updatable> getLifecycles() {
      return lifecycles;
   }

   public void addLifecycle(Updatable updatable) {
      lifecycles.add(updatable);
   }

   @Override
   public void dispose() {
      // Unlike pause, dispose releases caches on every platform.
      userManager.forceUpdate();

      CacheRegistry.release();
      super.dispose();
   }

   @Override
   public void resize(int width, int height) {
      // Same-size resizes are skipped unless the flag forces them
      if (width != screenWidth || height != screenHeight || SettingsFlags.isRelease()) {
         // E.g. starting from 0×0, resize(800, 480) runs this block and stores the size; a repeat
         // resize(800, 480) then skips it in non-release builds.
         screenWidth = width;
         screenHeight = height;

         CacheRegistry.release();
         BaseScreen.setScreenSize(width, height);
         super.resize(width, height);
         if (adverts != null) adverts.resize(width, height);
      }
   }

   // -- Abstract Methods --------------------------------------------------------------
   public abstract void onCreate();

   public abstract void unloadGame();

   public abstract GameAssets getAssets();

   public abstract List<String> getSupportedLanguages();

   public abstract String getTitle();

   public abstract void initUi();

   public abstract List<String> getPermissions();
}

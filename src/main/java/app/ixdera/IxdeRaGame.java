/*
 * Builds the game object on top of ScribbleGame. The constructor passes the game id, a user
 * manager, a new settings store and an achievement registry to the base, stores itself as the
 * shared instance, and installs static click and dialog-slide sound listeners. onCreate creates
 * the dictionary and posts a task that applies the saved language and reloads the dictionary for
 * it. initUi later waits for that dictionary except on WebGL, then sets dialog styles, the store
 * list, difficulty tweaks and level achievements, and moves to the menu screen. Assets come from
 * IxdeRaAssets, read through its getInstance.
 */
package app.ixdera;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import app.game.ScribbleGame;
import game.assets.GameAssets;
import app.i18n.Localization;
import app.screens.ControlledScreen;
import app.settings.SettingsStore;
import app.ui.friends.Labelled;
import app.social.facebook.friends.FacebookConnector;
import app.ui.toggle.ToggleListener;
import game.sync.UserManager;
import app.tweaks.DifficultyTweaks;
import app.ui.button.PressListener;
import app.ui.button.PressableControl;
import app.ui.dialogs.ErrorDialog;
import app.ui.dialogs.PurchaseListener;
import game.wordlist.Dictionary;
import app.analytics2.AnalyticsListener;
import app.platform3.Platform;
import app.garden.achievements.AchievementRegistry;
import app.offers.FreeCoinsOffer;
import app.purchase.StoreList;
import app.landedor.screens.MenuScreen;
import app.balloon.styles.BalloonStyles;
import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.controls.dialogs.IconDialog;
import com.solvetor.gamebase.levels.Levels;
import com.solvetor.landedor.levels.LandeDorLevel;

import java.util.Arrays;
import java.util.List;

/**
 * Game entry point. It wires IxdeRa assets, settings and sounds into the shared ScribbleGame
 * base.
 */
public class IxdeRaGame extends ScribbleGame {

    /**
     * getPermissions returns this same fixed-size list each time.
     */
    public final List<String> facebookPermissions =   Arrays.asList(
            "public_profile",
            "email",
            "user_friends");
    public Dictionary dictionary;
    public Levels<LandeDorLevel> levels;

    public IxdeRaGame(FacebookConnector facebook, ToggleListener toggleListener,
                         AnalyticsListener[] analytics, Labelled labelled) {
        super(GameId.GARDEN_PARTY, new UserManager<>(LandeDorUser.class), facebook,
                "YOUR_FACEBOOK_APP_ID", toggleListener, new IxdeRaSettings(), analytics, labelled,
                new AchievementRegistry());

        // getInstance casts this static field, so it must be set before any code calls
        // IxdeRaGame.getInstance().
        ScribbleGame.instance = this;

        // Each callback looks up IxdeRaAssets when it fires, so the assets only need to be loaded
        // by the first press, not when this constructor runs. Press and release play the click
        // with 0.9 and 1 as the second argument.
        PressableControl.listener = new PressListener() {
            @Override
            public void onPressed() {
                IxdeRaAssets.getInstance().clickSound.playAt(1f, 0.9f, 0);
            }

            @Override
            public void onReleased() {
                IxdeRaAssets.getInstance().clickSound.playAt(1f, 1f, 0);
            }
        };

        // Confirm plays the swoosh-out sound and cancel plays swoosh-in.
        Dialog.defaultSlideNoises = new PurchaseListener() {
            @Override
            public void onConfirm() {
                IxdeRaAssets.getInstance().swooshOutSound.playAt(0.9f, 1f, 0);
            }

            @Override
            public void onCancel() {
                IxdeRaAssets.getInstance().swooshInSound.playAt(0.9f, 1f, 0);
            }
        };
    }

    public static IxdeRaGame getInstance() {
        return (IxdeRaGame) ScribbleGame.instance;
    }

    /**
     * Returns a new IxdeRaAssets on every call.
     */
    @Override
    public GameAssets getAssets() {
        return new IxdeRaAssets();
    }

    @Override
    public String getTitle() {
        return Localization.translate("text-Word_Burst");
    }

    /**
     * The language is set first so the reload uses it. dictionary is only created in onCreate, so
     * calling this earlier throws a NullPointerException.
     */
    public void setLocale(String language) {
        Localization.setLanguage(language);
        dictionary.reload(language);
    }

    @Override
    public List<String> getPermissions() {
        return facebookPermissions;
    }

    @Override
    public List<String> getSupportedLanguages() {
        // Only English is offered, the same single language IxdeRaSettings gives its base.
        return Arrays.asList("en");
    }

    @Override
    public void unloadGame() {
    }

    /**
     * Needs onCreate to have run first: the wait loop calls dictionary.isReady, which throws
     * NullPointerException while dictionary is null.
     */
    @Override
    public void initUi() {
        ErrorDialog.setStyles(IxdeRaAssets.getInstance().dialogPatch, IxdeRaAssets.getInstance().error, BalloonStyles.bodyStyle, BalloonStyles.stemStyle);
        IconDialog.initialise(IxdeRaAssets.getInstance().dialogPatch, BalloonStyles.bodyStyle, BalloonStyles.stemStyle);
        // The store's products take their icons from the loaded assets.
        new StoreList();

        // Wait until the dictionary is loaded, except on WebGL
        while (!dictionary.isReady() && Gdx.app.getType() != Application.ApplicationType.WebGL) {
            // On WebGL this loop is skipped, so the menu can be shown before the dictionary is
            // ready.
            Platform.getInstance().sleep(1);
        }

        // The tweaks are set for the language the settings hold, after the dictionary wait has
        // ended.
        DifficultyTweaks.setUp(getGameId(), SettingsStore.getInstance().getLanguage());
        ((AchievementRegistry) achievements)
                .registerLevelAchievements(getLevels());

        ((ControlledScreen) getScreen()).startTransitionTo(new MenuScreen(this));

        new FreeCoinsOffer();
    }

    @Override
    public void onCreate() {
        // dictionary is assigned before loadStrings posts its task, because that task's setLocale
        // calls dictionary.reload.
        dictionary = new Dictionary();
        loadStrings();
    }

    public final void loadStrings() {

        Platform.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // Startup loads the language the settings hold.
                setLocale(SettingsStore.getInstance().getLanguage());
            }
        }, "local-strings-loader", true, true);
    }

    /**
     * Builds the Levels object on the first call and returns that same object afterwards; initUi
     * calls this to register level achievements.
     */
    public Levels<LandeDorLevel> getLevels() {
        if (levels == null)
            levels = new Levels<>(LandeDorLevel.class);

        return levels;
    }

    public Dictionary getDictionary() {
        return dictionary;
    }
}

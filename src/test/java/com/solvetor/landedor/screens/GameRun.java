package com.solvetor.landedor.screens;

import app.analytics2.AnalyticsListener;
import app.dialog.ConfirmDialog;
import app.game.appinfo.AppInfo;
import app.ixdera.IxdeRaGame;
import app.ixdera.RateAppAction;
import app.landedor.screens.MenuScreen;
import app.offers.GameActionHandler;
import app.platform.PlatformApp;
import app.platform3.Platform;
import app.purchase.PurchaseManager;
import app.screens.ControlledScreen;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowConfiguration;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * libGDX as the tests run it. The LWJGL3 backend (run under xvfb-run) is started once per test
 * run; the whole game, as the desktop start runs it, in a second window of it, where actions run
 * on the game's thread between two frames. The tests that draw no frame use stubs instead.
 */
public final class GameRun {

    private static Lwjgl3Application app;
    private static Lwjgl3Window window;
    private static IxdeRaGame game;
    private static Platform platform;

    private GameRun() {
    }

    /**
     * Starts libGDX's LWJGL3 backend once, for the tests that need what the game has when it runs:
     * Gdx.app (postRunnable), Gdx.net and Gdx.files.
     */
    public static synchronized void startBackend() throws InterruptedException {
        if (app != null) {
            return;
        }
        final CountDownLatch created = new CountDownLatch(1);
        Thread loop = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.disableAudio(true);
            config.setWindowedMode(64, 64);
            new Lwjgl3Application(new ApplicationAdapter() {
                @Override
                public void create() {
                    app = (Lwjgl3Application) Gdx.app;
                    created.countDown();
                }
            }, config);
        }, "gdx-backend");
        loop.setDaemon(true);
        loop.start();
        if (!created.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The LWJGL3 backend did not start");
        }
    }

    /**
     * Starts the game once, as the desktop launcher does, and waits for the menu. Later calls
     * bring the running game back to a new menu, so each test class starts there.
     */
    public static synchronized IxdeRaGame start() throws Exception {
        if (game != null) {
            menu();
            return game;
        }
        startBackend();

        // The platform singletons the desktop launcher makes before the game.
        platform = new PlatformApp();
        new RateAppAction();
        new AppInfo("com.solvetor.landedor", null);
        new PurchaseManager(null, new GameActionHandler());

        final CountDownLatch opened = new CountDownLatch(1);
        app.postRunnable(() -> {
            restoreStatics();
            Lwjgl3WindowConfiguration config = new Lwjgl3WindowConfiguration();
            config.setWindowedMode(480, 800);
            game = new IxdeRaGame(null, null, new AnalyticsListener[0], null);
            window = app.newWindow(game, config);
            opened.countDown();
        });
        if (!opened.await(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The game window did not open");
        }
        waitUntil(() -> game.getScreen() instanceof MenuScreen, 120);
        return game;
    }

    /** Runs the action on the game's thread and returns its result; a failure fails the test. */
    public static <T> T call(Callable<T> action) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        window.postRunnable(() -> {
            try {
                restoreStatics();
                result.set(action.call());
            } catch (Throwable e) {
                error.set(e);
            } finally {
                done.countDown();
            }
        });
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The game did not run the action");
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    public static void run(Runnable action) throws Exception {
        call(() -> {
            action.run();
            return null;
        });
    }

    /** Checks the condition on the game's thread until it holds. */
    public static void waitUntil(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!call(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + seconds + " s");
            }
            Thread.sleep(50);
        }
    }

    /** Starts the level in the given mode from the current screen and waits until it shows. */
    public static GameScreen play(LandeDorLevel level, LandeDorGrid.GameType type) throws Exception {
        final GameScreen screen = call(() -> {
            LandeDorLevel.setGameType(type);
            GameScreen next = new GameScreen(game, level, type);
            ((ControlledScreen) game.getScreen()).startTransitionTo(next);
            return next;
        });
        waitForScreen(screen);
        return screen;
    }

    /** Brings the game to a new menu and waits until it shows. */
    public static MenuScreen menu() throws Exception {
        final MenuScreen menu = call(() -> {
            MenuScreen next = new MenuScreen(game);
            ((ControlledScreen) game.getScreen()).startTransitionTo(next);
            return next;
        });
        waitForScreen(menu);
        return menu;
    }

    /** Waits until the screen is the game's current one and its transition is over. */
    public static void waitForScreen(BaseScreen<?> screen) throws Exception {
        waitUntil(() -> game.getScreen() == screen && screen.getTransitionState() == BaseScreen.TransitionState.NONE, 60);
    }

    /** Gives the level up from its pause button, confirms, and waits for the level end dialog. */
    public static void giveUp(GameScreen screen) throws Exception {
        run(() -> screen.pauseButton.dispatchRelease());
        waitUntil(() -> screen.pauseDialog != null && screen.pauseDialog.actionButton != null, 10);
        run(() -> screen.pauseDialog.actionButton.dispatchRelease());
        waitUntil(() -> findDialog(screen, ConfirmDialog.class) != null, 10);
        run(() -> findDialog(screen, ConfirmDialog.class).confirmButton.dispatchRelease());
        waitUntil(() -> screen.gameOverDialog != null, 60);
    }

    /** Drags a finger across the given cells ({column, row}) and lifts it on the last one. */
    public static void trace(GameScreen screen, int[][] cells) throws Exception {
        for (int i = 0; i < cells.length; i++) {
            final int[] cell = cells[i];
            final int index = i;
            run(() -> {
                LandeDorGrid grid = screen.getGrid();
                int x = (int) (grid.getWorldX(cell[0]) + grid.getCellWidth() * 0.5f);
                int y = (int) (BaseScreen.getScreenHeight() - (grid.getRowY(cell[1]) + grid.getCellHeight() * 0.5f));
                if (index == 0) {
                    screen.touchDown(x, y, 0, 0);
                } else {
                    screen.touchDragged(x, y, 0);
                }
                if (index == cells.length - 1) {
                    screen.touchUp(x, y, 0, 0);
                }
            });
        }
    }

    /** The first open dialog of the type on the screen, or null. */
    public static <D extends Dialog> D findDialog(ControlledScreen screen, Class<D> type) {
        for (BaseControl control : screen.getContainer().getControls()) {
            if (type.isInstance(control) && !((Dialog) control).isClosing()) {
                return type.cast(control);
            }
        }
        return null;
    }

    /**
     * The game's window shares the backend's thread; these statics must point at the backend, and
     * the platform at the game's own (another test may have built its own).
     */
    private static void restoreStatics() {
        Gdx.app = app;
        Gdx.files = app.getFiles();
        Gdx.net = app.getNet();
        Gdx.audio = app.getAudio();
        Platform.instance = platform;
    }

    /**
     * A libGDX interface for the tests that draw no frame: the given answers by method name,
     * posted tasks run at once, and every other call answered with nothing (false, 0 or null).
     */
    public static <T> T stub(Class<T> type, Map<String, ?> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("postRunnable")) {
                ((Runnable) args[0]).run();
            }
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            Class<?> result = method.getReturnType();
            if (result == boolean.class) return false;
            if (result == int.class) return 0;
            if (result == long.class) return 0L;
            if (result == float.class) return 0f;
            if (result == double.class) return 0d;
            return null;
        }));
    }
}

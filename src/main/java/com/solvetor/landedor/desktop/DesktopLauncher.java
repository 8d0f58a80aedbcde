package com.solvetor.landedor.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import app.analytics2.AnalyticsListener;
import app.game.appinfo.AppInfo;
import app.ixdera.IxdeRaGame;
import app.ixdera.RateAppAction;
import app.platform.PlatformApp;
import app.offers.GameActionHandler;
import app.purchase.PurchaseManager;

/**
 * Starts the game on the desktop: it creates the platform singletons that AndroidLauncher
 * creates, then runs the game in libGDX's LWJGL3 backend. Local files go to the working
 * directory.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Lande d'Or");
        config.setWindowedMode(480, 800);

        new PlatformApp();
        new RateAppAction();
        // No store installs the desktop build.
        new AppInfo("com.solvetor.landedor", null);
        // No store either: the purchase manager has no handler, as on a phone with the store disabled.
        new PurchaseManager(null, new GameActionHandler());

        // Where the phone hands the game FacebookSocialService, the desktop hands it a plain sign-in.
        new Lwjgl3Application(new IxdeRaGame(new DesktopFacebookConnector(), null, new AnalyticsListener[0], null), config);
    }
}

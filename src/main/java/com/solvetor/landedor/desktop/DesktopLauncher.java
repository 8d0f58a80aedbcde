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
import app.settings2.SettingsFlags;
import gameserver.GameServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the game on the desktop: it creates the platform singletons that AndroidLauncher
 * creates, then runs the game in libGDX's LWJGL3 backend. Local files go to the working
 * directory.
 */
public class DesktopLauncher {

    public static void main(String[] args) throws IOException {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Lande d'Or");
        config.setWindowedMode(480, 800);
        // A phone's frame rate: the game's animations step once per frame.
        config.setForegroundFPS(60);

        // The game's server is the stand-in on this machine, unless the landedor.server setting names one.
        GameServer server = null;
        if (System.getProperty("landedor.server") == null) {
            server = new GameServer(0, new File("server"));
            server.start();
            SettingsFlags.setAppEngineUrl(server.getUrl());
        }

        new PlatformApp();
        new RateAppAction();
        // No store installs the desktop build.
        new AppInfo("com.solvetor.landedor", null);
        // No store either: the purchase manager has no handler, as on a phone with the store disabled.
        new PurchaseManager(null, new GameActionHandler());

        // Where the phone hands the game FacebookSocialService, the desktop hands it a plain sign-in.
        new Lwjgl3Application(new IxdeRaGame(new DesktopFacebookConnector(), null, new AnalyticsListener[0], null), config);
        if (server != null) server.stop();
    }
}

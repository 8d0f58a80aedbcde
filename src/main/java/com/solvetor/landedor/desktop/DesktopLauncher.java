package com.solvetor.landedor.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import app.analytics2.AnalyticsListener;
import app.ixdera.IxdeRaGame;
import app.ixdera.RateAppAction;
import app.platform.PlatformApp;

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

        new Lwjgl3Application(new IxdeRaGame(null, null, new AnalyticsListener[0], null), config);
    }
}

/*
 * Answers platform questions from the type of Gdx.app, plus a debug flag that can be set. Before
 * Gdx.app exists, isDesktop is true and so is isDevelopment, while isSupportedPlatform, isIos and
 * isWebGL are false.
 */
package app.platform2;

import app.settings2.SettingsFlags;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class PlatformUtils {

    public static boolean debugEnabled;

    /**
     * Is this a development mode build
     */
    public static boolean isDevelopment() {
        // Any desktop run counts as development even in a release build; on other platforms it
        // follows the release flag.
        return isDesktop() || !SettingsFlags.isRelease();
    }

    public static boolean isDesktop() {
        return Gdx.app == null || Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop ||
                Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    /**
     * HeadlessDesktop is not listed, so a headless run counts as desktop but not as a supported
     * platform.
     */
    public static boolean isSupportedPlatform() {
        return Gdx.app != null && (Gdx.app.getType() == Application.ApplicationType.WebGL ||
                Gdx.app.getType() == Application.ApplicationType.Android ||
                Gdx.app.getType() == Application.ApplicationType.iOS ||
                Gdx.app.getType() == Application.ApplicationType.Desktop);
    }

    public static boolean isIos() {
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isWebGL() {
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    public static void requestRendering() {
        if (Gdx.app != null) {
            Gdx.app.getGraphics().requestRendering();
        }
    }

}

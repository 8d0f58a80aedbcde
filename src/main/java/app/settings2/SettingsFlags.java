package app.settings2;

/**
 * Build and debug flags. Each is a setting: a Java system property of the same name (e.g.
 * -Dlandedor.server=http://localhost:8080/) or a call to its setter before the game starts.
 */
public final class SettingsFlags {

    public static boolean release = flag("landedor.release", true);
    public static boolean allWordsValid = flag("landedor.allWordsValid", false);
    public static boolean allLevelsEnabled = flag("landedor.allLevelsEnabled", false);
    public static boolean alwaysRender = flag("landedor.alwaysRender", false);
    public static boolean encryptionEnabled = flag("landedor.encryption", true);
    public static boolean showDebugInfo = flag("landedor.debugInfo", false);
    /** The game server's base URL, ending in "/". */
    public static String appEngineUrl = System.getProperty("landedor.server", "http://localhost:8080/");

    private SettingsFlags() {
    }

    private static boolean flag(String name, boolean value) {
        return Boolean.parseBoolean(System.getProperty(name, String.valueOf(value)));
    }

    public static boolean isRelease() {
        return release;
    }

    public static boolean allWordsValid() {
        return allWordsValid;
    }

    public static boolean allLevelsEnabled() {
        return allLevelsEnabled;
    }

    public static boolean isAlwaysRender() {
        return alwaysRender;
    }

    public static boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public static boolean showDebugInfo() {
        return showDebugInfo;
    }

    public static String getAppEngineUrl() {
        return appEngineUrl;
    }

    public static void setAppEngineUrl(String url) {
        appEngineUrl = url.endsWith("/") ? url : url + "/";
    }
}

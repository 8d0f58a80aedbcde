package app.settings2;

/**
 * The debug settings that ScribbleGame.createDebugMenu builds. The flags themselves are read by
 * SettingsFlags from the system properties, so there is nothing more to load here.
 */
public class JsonSettings {
}

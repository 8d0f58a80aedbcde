package app.gamebase.device;

/**
 * What the device the game runs on offers.
 */
public class DeviceFeatures {

    /**
     * The settings dialog (music, sound, word hints) works on every platform the game runs on.
     */
    public static boolean hasSettings() {
        return true;
    }
}

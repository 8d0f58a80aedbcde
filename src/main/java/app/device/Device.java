package app.device;

import app.platform3.Platform;
import com.badlogic.gdx.Gdx;
import com.solvetor.utils.text.StringUtils;

/**
 * The device the game runs on: the id and version recorded in the user's device list, and the
 * desktop shortcut that turns the window.
 */
public class Device {

    public static final String DEVICE_ID_FILE = "data/device.id";

    public static Device instance;

    public DeviceInfo deviceInfo;

    public static synchronized Device getInstance() {
        if (instance == null) instance = new Device();
        return instance;
    }

    /**
     * Reads the device facts. getDeviceInfo does the same on first use, since the user may be
     * loaded before this runs.
     */
    public void init() {
        getDeviceInfo();
    }

    public static synchronized DeviceInfo getDeviceInfo() {
        Device device = getInstance();
        if (device.deviceInfo == null) {
            // The id is made once per install and kept in a local file.
            byte[] stored = Platform.getInstance().readFile(DEVICE_ID_FILE);
            String id = stored == null ? null : StringUtils.fromBytes(stored);
            if (StringUtils.isBlank(id)) {
                id = StringUtils.generateId();
                Platform.getInstance().writeFile(DEVICE_ID_FILE, StringUtils.toBytes(id));
            }
            device.deviceInfo = new DeviceInfo(id, Integer.toString(Gdx.app.getVersion()));
        }
        return device.deviceInfo;
    }

    /**
     * Reviews are recorded per device.
     */
    public static DeviceInfo getCurrentProfile() {
        return getDeviceInfo();
    }

    /**
     * Ctrl+R on desktop: swaps the window's width and height, so both the portrait and the
     * landscape layouts can be looked at.
     */
    public void onShortcut() {
        Gdx.graphics.setWindowedMode(Gdx.graphics.getHeight(), Gdx.graphics.getWidth());
    }

    public static class DeviceInfo {
        public final String id;
        /** The platform version: the Android API level, 0 on the desktop. */
        public final String secondaryId;

        public DeviceInfo(String id, String secondaryId) {
            this.id = id;
            this.secondaryId = secondaryId;
        }

        public String getId() {
            return id;
        }

        public String getSecondaryId() {
            return secondaryId;
        }
    }
}

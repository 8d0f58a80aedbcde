package app.ixdera;

import app.game.appinfo.AppInfo;
import app.base.device.GameDeviceSpecific;
import app.logging.ErrorReporter;
import com.badlogic.gdx.Gdx;

public class RateAppAction extends GameDeviceSpecific {
    @Override
    public void initPlatform() {
        try {
            AppInfo deviceInfo = AppInfo.getInstance();

            String amazonInstaller = "com.amazon.venezia";
            // if the app was installed from Amazon appstore
            if (deviceInfo.getInstallerPackageName().equals(amazonInstaller)) {
                Gdx.net.openURI("amzn://apps/android?p=" + "YOUR_PACKAGE_NAME");
            }

            // This runs on every path that reaches it, including after the installer-specific link
            // above.
            Gdx.net.openURI(("market://details?id=" + deviceInfo.getPackageName()));
        }
        catch (Exception e) {
            // Any failure, such as a null installer name, is reported rather than thrown.
            ErrorReporter.handle(e, true);
        }
    }
}

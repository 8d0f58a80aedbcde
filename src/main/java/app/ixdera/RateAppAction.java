package app.ixdera;

import app.game.appinfo.AppInfo;
import app.base.device.GameDeviceSpecific;
import app.logging.ErrorReporter;
import com.badlogic.gdx.Gdx;

public class RateAppAction extends GameDeviceSpecific {
    @Override
    public void rateApp() {
        try {
            AppInfo appInfo = AppInfo.getInstance();

            String amazonInstaller = "com.amazon.venezia";
            // if the app was installed from Amazon appstore
            if (amazonInstaller.equals(appInfo.getInstallerPackageName())) {
                Gdx.net.openURI("amzn://apps/android?p=" + appInfo.getPackageName());
            }
            else {
                // Every other install, including one that no store made, opens the Play store page.
                Gdx.net.openURI("market://details?id=" + appInfo.getPackageName());
            }
        }
        catch (Exception e) {
            // Any failure is reported rather than thrown.
            ErrorReporter.handle(e, true);
        }
    }
}

package app.platform3;

import app.settings2.SettingsFlags;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** What the game needs of the platform it runs on; the one instance is the last one built. */
public abstract class Platform {

    public static Platform instance;

    public Platform() {
        instance = this;
    }

    public static Platform getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        return !SettingsFlags.isRelease();
    }

    /** No platform of this game makes the player sign in before play. */
    public static boolean requiresSignIn() {
        return false;
    }

    public abstract FileHandle getFile(String name);

    /** Saves a screenshot. */
    public abstract void saveScreenshot();

    /** Makes the calling thread the main thread. */
    public abstract void setMainThread();

    public abstract void postTask(Runnable task, String name, boolean daemon, boolean inThread);

    public abstract String getThreadName();

    /** The bytes of the first entry of the zip file. */
    public abstract ByteArrayOutputStream readFirstZipEntry(FileHandle file) throws IOException;

    public abstract void sleep(int millis);

    public abstract void writeFile(String name, byte[] contents);

    public abstract byte[] readFile(String name);

    public abstract void loadPixmap(String url, PlatformListener listener);

    public abstract void openUrl(String url, String target);

    public abstract void savePixmap(FileHandle file, Pixmap pixmap);

    /** The device's language code. */
    public abstract String getDeviceLanguage();

    public interface PlatformListener {
        void loaded(Pixmap pixmap);

        void failed(Throwable error);
    }
}

package gameserver;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts libGDX's LWJGL3 backend once per test run, for the tests that need what the game has when
 * it runs: Gdx.app (postRunnable), Gdx.net and Gdx.files. Run under xvfb-run.
 */
public final class GdxBackend {

    private static boolean started;

    private GdxBackend() {
    }

    public static synchronized void start() throws InterruptedException {
        if (started) {
            return;
        }
        final CountDownLatch created = new CountDownLatch(1);
        Thread loop = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.disableAudio(true);
            config.setWindowedMode(64, 64);
            new Lwjgl3Application(new ApplicationAdapter() {
                @Override
                public void create() {
                    created.countDown();
                }
            }, config);
        }, "gdx-backend");
        loop.setDaemon(true);
        loop.start();
        if (!created.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The LWJGL3 backend did not start");
        }
        started = true;
    }
}

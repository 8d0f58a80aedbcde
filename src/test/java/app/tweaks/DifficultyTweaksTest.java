/*
 * Checks DifficultyTweaks end to end: a GameServer serves a tweaks JSON from a temporary folder,
 * setUp downloads it, and the test polls for data/tweaks.dat. A second setUp, pointed at a port
 * nobody listens on, must still load the tweaks from that file. A hand-built RELAXED level is then
 * scored to see the tweaks change its max words and target scores. setAsideCache and restoreCache
 * move any earlier cache aside and put it back, removing the data folder when the test leaves it
 * empty.
 */
package app.tweaks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.platform.PlatformApp;
import app.platform3.Platform;
import app.settings2.SettingsFlags;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.solvetor.backendshared.GameId;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;

import gameserver.GameServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The level tweaks the game server serves are downloaded, cached in data/tweaks.dat, read back
 * from the cache at the next start, and change the levels they name.
 */
public class DifficultyTweaksTest {

    private static final String CACHE = "data/tweaks.dat";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** A cache left by a desktop run from this folder, put back afterwards. */
    private byte[] earlierCache;

    @BeforeClass
    public static void startBackend() throws Exception {
        GameRun.startBackend();
        new PlatformApp();
    }

    @Before
    public void setAsideCache() {
        // Deleting the file makes the download the only way the cache can appear during the test.
        earlierCache = Platform.getInstance().readFile(CACHE);
        Gdx.files.local(CACHE).delete();
    }

    @After
    public void restoreCache() {
        FileHandle cache = Gdx.files.local(CACHE);
        if (earlierCache != null) {
            cache.writeBytes(earlierCache, false);
        } else {
            cache.delete();
            FileHandle parent = cache.parent();
            if (parent.exists() && parent.list().length == 0) {
                parent.delete();
            }
        }
    }

    @Test
    public void servedTweaksAreCachedAndApplied() throws Exception {
        File data = folder.newFolder();
        Files.writeString(new File(data, "tweaks-en.json").toPath(),
                "{\"difficultyTweaks\":{\"RELAXED-3\":{\"value\":2,\"offsets\":[1,0,2]},"
                + "\"RELAXED-4\":{\"value\":0,\"offsets\":[0,0,0]}}}");
        GameServer server = new GameServer(0, data);
        server.start();
        try {
            SettingsFlags.setAppEngineUrl(server.getUrl());
            DifficultyTweaks.setUp(GameId.GARDEN_PARTY, "en");
            // Polls every 100 ms, up to 300 times (30 seconds), since the cache is written after
            // setUp returns.
            for (int i = 0; i < 300 && !Gdx.files.local(CACHE).exists(); i++) {
                Thread.sleep(100);
            }
            assertTrue(Gdx.files.local(CACHE).exists());
        } finally {
            server.stop();
        }

        // the next start reads the cache, with the server down
        try (ServerSocket socket = new ServerSocket(0)) {
            SettingsFlags.setAppEngineUrl("http://localhost:" + socket.getLocalPort() + "/");
        }
        DifficultyTweaks.setUp(GameId.GARDEN_PARTY, "en");

        // gameType is static; RELAXED together with levelId 3 makes the level match the RELAXED-3
        // entry.
        LandeDorLevel.gameType = LandeDorGrid.GameType.RELAXED;
        LandeDorLevel level = new LandeDorLevel();
        level.levelId = 3;
        level.maxWords = 10;
        level.minWords = 5;
        level.targetScores = new int[] {1000, 2000, 3000};
        level.updateScores();
        // Under RELAXED-3 (value 2, offsets 1, 0, 2) maxWords 10 becomes 8, and targets 1000,
        // 2000, 3000 become 1500, 2000, 4000, consistent with each offset adding 500 per step.
        assertEquals(8, level.getMaxWords());
        assertArrayEquals(new int[] {1500, 2000, 4000}, level.getScores());

        // each tweaked score stays at least 500 above the one before it
        level.levelId = 4;
        // RELAXED-4 has all offsets 0, yet 1200 becomes 1500 because it was only 200 above 1000.
        level.targetScores = new int[] {1000, 1200, 3000};
        level.updateScores();
        assertArrayEquals(new int[] {1000, 1500, 3000}, level.getScores());
    }
}

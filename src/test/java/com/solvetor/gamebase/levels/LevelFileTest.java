package com.solvetor.gamebase.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.platform.PlatformApp;
import app.platform3.Platform;
import app.tweaks.DifficultyTweaks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.Array;
import com.solvetor.backendshared.GameId;
import com.solvetor.landedor.levels.LandeDorLevel;

import com.solvetor.landedor.screens.GameRun;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped level file, levels/levels.json, read as the game reads it: on the desktop the
 * game's own validation (unique ids, targets, rising target scores) runs on every level as it
 * loads. Run under xvfb-run.
 */
public class LevelFileTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        GameRun.startBackend();
        // Other tests may have put stand-ins here; the levels are read from the real files.
        Gdx.files = new Lwjgl3Files();
        if (Platform.getInstance() == null) {
            new PlatformApp();
        }
        // Loading scales each level's scores by the tweaks, which the game sets up first.
        if (DifficultyTweaks.instance == null) {
            DifficultyTweaks.setUp(GameId.GARDEN_PARTY, "en");
        }
    }

    @Test
    public void everyLevelIsValid() {
        // Throws on a level the validation refuses.
        Levels<LandeDorLevel> levels = new Levels<LandeDorLevel>(LandeDorLevel.class);
        levels.validateLevels();

        Array<LandeDorLevel> all = levels.getLevels();
        assertTrue("At least 10 levels, found " + all.size, all.size >= 10);
        for (int i = 0; i < all.size; i++) {
            LandeDorLevel level = all.get(i);
            assertEquals(i + 1, level.getLevelId());
            assertNull("Level " + level.getLevelId(), level.getValidationError());
        }
    }
}

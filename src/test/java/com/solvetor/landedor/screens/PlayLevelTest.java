package com.solvetor.landedor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.dialog.LevelSelectDialog;
import app.dialog.NextLevelDialog;
import app.game.ScribbleGame;
import app.grid.timer.ItemStateListener;
import app.i18n.Localization;
import app.ixdera.IxdeRaGame;
import app.screens.ControlledScreen;
import app.json.JsonUtils;

import com.badlogic.gdx.utils.Array;
import com.solvetor.backendshared.objects.users.UserLevel;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.game.gameoverhandlers.TimerGameOverHandler;
import com.solvetor.landedor.game.gameoverhandlers.WordGameOverHandler;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.shared.levels.LevelBlockSettings;

import game.sync.UserManager;

/**
 * Playing a level on the running game: a word scores and bursts its balloons, a won level is
 * recorded, saved and opens the next one, a timed level is lost when the time runs out, and a
 * balloon shows the letter it is given.
 */
public class PlayLevelTest {

    /** Every cell of an 8 by 8 grid, top row first; the bottom row starts with STREAM. */
    static final String[] STREAM_GRID = {
        "BCDFGHJK",
        "LMNPQRSV",
        "WXZBCDFG",
        "HJKLMNPQ",
        "RSVWXZBC",
        "DFGHJKLM",
        "NPQRSVWX",
        "STREAMOU",
    };
    static final int[][] STREAM = {{0, 0}, {1, 0}, {2, 0}, {3, 0}, {4, 0}, {5, 0}};

    static IxdeRaGame game;

    /** Level ids no earlier run has used, so a user file left by one does not hold their progress. */
    static int freshId() {
        return 100000 + (int) (System.currentTimeMillis() / 10 % 800000);
    }

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRun.start();
    }

    /** A level as levels.json holds it, with the given letters in its cells, loaded as Levels loads it. */
    static LandeDorLevel level(final String json, final String... rows) throws Exception {
        return GameRun.call(() -> {
            LandeDorLevel level = JsonUtils.fromJson(json, LandeDorLevel.class);
            for (int i = 0; i < rows.length; i++) {
                for (int column = 0; column < rows[i].length(); column++) {
                    LevelBlockSettings cell = level.getOrCreateBlockSettings(column, rows.length - 1 - i);
                    cell.setLetter(rows[i].substring(column, column + 1));
                }
            }
            level.onLoaded();
            return level;
        });
    }

    /** Waits until the pops, refills and flying goal icons of the last word are over. */
    static void settle(final GameScreen screen) throws Exception {
        GameRun.waitUntil(() -> !screen.grid.hasPendingEffects()
                && screen.grid.getBalloonLayer().getItemInStateCount(ItemState.INACTIVE) == 0, 30);
    }

    /** The cells whose balloons burst, in the order they burst. */
    static Array<String> watchBursts(final GameScreen screen) throws Exception {
        final Array<String> cells = new Array<String>();
        GameRun.run(() -> screen.grid.addStateListener(new ItemStateListener() {
            @Override
            public void stateChanged(GridItem item, ItemState state, ItemState previousState) {
                if (item instanceof Balloon && state == ItemState.EXPLODING) {
                    cells.add(item.getColumnIndex() + "," + item.getRowIndex());
                }
            }
        }));
        return cells;
    }

    static LandeDorUser user() {
        return (LandeDorUser) ScribbleGame.userManager.getCurrentUser();
    }

    @Test
    public void aWordScoresAndBurstsItsBalloons() throws Exception {
        final LandeDorLevel level = level("{\"levelId\":801,\"targets\":{\"Blue\":3},\"maxWords\":12,\"minWords\":8}", STREAM_GRID);
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        final Array<String> bursts = watchBursts(screen);
        final WordGameOverHandler words = GameRun.call(() -> (WordGameOverHandler) screen.grid.getGameOverHandler(WordGameOverHandler.class));

        GameRun.trace(screen, STREAM);
        final int wordScore = GameRun.call(() -> screen.grid.getScore());
        assertTrue(wordScore > 0);
        assertEquals(11, (int) GameRun.call(() -> words.getWordsRemaining()));

        settle(screen);
        // Six letters fill their balloons: all six burst, score their pops and are refilled.
        for (int[] cell : STREAM) {
            assertTrue(bursts.contains(cell[0] + "," + cell[1], false));
            assertEquals(ItemState.ACTIVE, GameRun.call(() -> screen.grid.getBalloonLayer().getState(cell[0], cell[1])));
        }
        assertTrue(GameRun.call(() -> screen.grid.getScore()) > wordScore);
        // E and A were blue objectives: the panel counts them down.
        assertEquals(1, (int) GameRun.call(() -> screen.infoPanel.getTargets().get("Blue", -1)));
        assertEquals(GameRun.call(() -> screen.grid.getScore()), GameRun.call(() -> {
            screen.infoPanel.refresh();
            return screen.infoPanel.scorePanel.getScore();
        }));
    }

    @Test
    public void aBalloonGivenANewLetterShowsIt() throws Exception {
        final LandeDorLevel level = level("{\"levelId\":802,\"targets\":{\"Blue\":3},\"maxWords\":12}", STREAM_GRID);
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        final Balloon balloon = GameRun.call(() -> screen.grid.getBalloonLayer().getBalloon(0, 0));
        GameRun.waitUntil(() -> balloon.letterTexture != null, 10);
        final Object shown = GameRun.call(() -> balloon.letterTexture);

        GameRun.run(() -> balloon.setLetterAndDontChangeType('Q'));
        GameRun.waitUntil(() -> balloon.letterTexture != null, 10);
        assertNotSame(shown, GameRun.call(() -> balloon.letterTexture));
    }

    @Test
    public void aWonLevelIsRecordedSavedAndOpensTheNext() throws Exception {
        final int id = freshId();
        final LandeDorLevel level = level("{\"levelId\":" + id + ",\"targetScores\":[1,2,100000000],\"targets\":{\"Blue\":2},\"maxWords\":5,\"minWords\":3}", STREAM_GRID);
        final LandeDorLevel next = level("{\"levelId\":" + (id + 1) + ",\"targets\":{\"Blue\":1}}");
        final Array<LandeDorLevel> levels = GameRun.call(() -> game.getLevels().getLevels());
        GameRun.run(() -> {
            levels.add(level);
            levels.add(next);
            game.getLevels().refreshLevels();
        });
        try {
            assertFalse(GameRun.call(() -> next.isCounted()));

            // The level's start dialog, over the current screen, starts it with Play.
            GameRun.run(() -> LandeDorLevel.setGameType(LandeDorGrid.GameType.RELAXED));
            GameRun.run(() -> new NextLevelDialog((ControlledScreen) game.getScreen(), level, LandeDorGrid.GameType.RELAXED).actionButton.dispatchRelease());
            GameRun.waitUntil(() -> game.getScreen() instanceof GameScreen && ((GameScreen) game.getScreen()).grid.getLevel() == level
                    && ((GameScreen) game.getScreen()).getTransitionState() == com.solvetor.gamebase.screens.BaseScreen.TransitionState.NONE, 60);
            final GameScreen screen = GameRun.call(() -> (GameScreen) game.getScreen());

            GameRun.trace(screen, STREAM);
            // Won by the bursts of this word; the bonus then spends the words left, and the level ends.
            GameRun.waitUntil(() -> screen.gameOverDialog != null, 60);
            assertTrue(GameRun.call(() -> screen.grid.hasCompletedMissions()));
            assertEquals(Localization.format("title-Game_Completed", id), GameRun.call(() -> screen.gameOverDialog.title));
            final int score = GameRun.call(() -> screen.grid.getScore());
            assertEquals(2, (int) GameRun.call(() -> screen.grid.getStarRank()));
            assertEquals(2, (int) GameRun.call(() -> screen.gameOverDialog.stars));

            final UserLevel progress = GameRun.call(() -> user().getLevelProgress(LandeDorLevel.levelKey(id)));
            assertTrue(progress.isCompleted());
            assertEquals(2, progress.getAchievedGoals());
            assertEquals(score, progress.getHighScore());
            assertTrue(GameRun.call(() -> next.isCounted()));
            assertTrue(GameRun.call(() -> screen.gameOverDialog.hasNextLevel));

            // The user file on disk holds the result.
            GameRun.waitUntil(() -> {
                UserManager<LandeDorUser> reader = new UserManager<LandeDorUser>(LandeDorUser.class);
                reader.loadUserFromStorage("me");
                UserLevel saved = reader.getCachedUser("me").getLevelProgress(LandeDorLevel.levelKey(id));
                return saved.isCompleted() && saved.getHighScore() == score && saved.getAchievedGoals() == 2;
            }, 20);

            // Next opens the next level's start dialog.
            GameRun.run(() -> screen.gameOverDialog.actionButton.dispatchRelease());
            GameRun.waitUntil(() -> {
                NextLevelDialog dialog = GameRun.findDialog(screen, NextLevelDialog.class);
                return dialog != null && dialog.level == next;
            }, 10);
        } finally {
            GameRun.run(() -> {
                levels.removeValue(level, true);
                levels.removeValue(next, true);
                game.getLevels().refreshLevels();
            });
        }
    }

    @Test
    public void aTimedLevelIsLostWhenTheTimeRunsOut() throws Exception {
        // Ten words at a tenth of the usual pace give ten seconds.
        final int id = freshId();
        final LandeDorLevel level = level("{\"levelId\":" + id + ",\"targets\":{\"Blue\":5},\"maxWords\":10,\"minWords\":5,\"timeMultiplier\":0.1}", STREAM_GRID);
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.TIMED);
        final TimerGameOverHandler timer = GameRun.call(() -> (TimerGameOverHandler) screen.grid.getGameOverHandler(TimerGameOverHandler.class));
        assertTrue(GameRun.call(() -> timer.secondsRemaining) > 5);
        assertFalse(GameRun.call(() -> screen.grid.isBusy()));

        // Out of time, the game first offers more time; declining ends the level as a loss.
        GameRun.waitUntil(() -> screen.extensionDialog != null, 30);
        assertEquals(0f, GameRun.call(() -> timer.secondsRemaining), 0f);
        assertTrue(GameRun.call(() -> screen.grid.isBusy()));
        assertNull(GameRun.call(() -> screen.gameOverDialog));
        GameRun.run(() -> GameRun.findDialog(screen, LevelSelectDialog.class).close());
        GameRun.waitUntil(() -> screen.gameOverDialog != null, 10);

        assertFalse(GameRun.call(() -> screen.grid.hasCompletedMissions()));
        assertEquals(Localization.format("title-Game_Failed", id), GameRun.call(() -> screen.gameOverDialog.title));
        assertNotNull(GameRun.call(() -> screen.gameOverDialog.actionButton));
        final UserLevel progress = GameRun.call(() -> user().getLevelProgress(LandeDorLevel.levelKey(id)));
        assertFalse(progress.isCompleted());
        assertEquals(1, progress.getAttempts());
        assertEquals(0, progress.getAchievedGoals());
    }
}

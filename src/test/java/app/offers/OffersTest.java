/*
 * Drives the running game through GameRun to check offers paid in coins. runOutOfTime parses a
 * one-level TIMED JSON, sets coins to 250 and waits for the extension dialog. loseFirstLevel
 * clears skip tokens, gives up the first RELAXED level and presses the end dialog's action button
 * until a LevelSelectDialog shows. Each test then presses confirm or cancel and checks the coin
 * count, the timer, the grid's busy flag and which dialog follows. One game is shared by all
 * tests, so each helper sets coins before play.
 */
package app.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.dialog.LevelSelectDialog;
import app.dialog.NextLevelDialog;
import app.game.ScribbleGame;
import app.ixdera.IxdeRaGame;
import app.json.JsonUtils;
import com.solvetor.landedor.game.gameoverhandlers.TimerGameOverHandler;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * The offers paid in coins: running out of time offers more time, a lost level offers a skip.
 * Coins are spent only when an offer is taken, and an offer is refused when they are short.
 */
public class OffersTest {

    /** A TIMED level that runs out after 3 seconds, long before its targets can be met. */
    private static final String SHORT_LEVEL = "[{\"levelId\": 901, \"targetScores\": [100000, 200000, 300000],"
            + " \"targets\": {\"Red\": 40}, \"maxWords\": 1, \"minWords\": 1, \"timeMultiplier\": 0.3}]";

    /**
     * Started once in startGame and shared, so coin and level state carry over between tests
     * unless a helper resets them.
     */
    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRun.start();
    }

    @Test
    public void runningOutOfTimeOffersMoreTimeForCoins() throws Exception {
        final GameScreen screen = runOutOfTime();
        final LevelSelectDialog offer = screen.extensionDialog;
        assertTrue(offer.offer instanceof ExtendGameOffer);

        // With 250 coins the purchase goes through: PRICE is taken off and the timer is refilled
        // to the offer's amount.
        GameRun.run(() -> offer.confirmButton.dispatchRelease());

        assertEquals(250 - ExtendGameOffer.PRICE, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));
        // The half-second tolerance allows for time passing between the purchase and this read.
        assertEquals(((ExtendGameOffer) offer.offer).amount, GameRun.call(() -> timer(screen).secondsRemaining), 0.5f);
        assertFalse(GameRun.call(() -> screen.getGrid().isBusy()));
        // The dialog is cleared only after it closes, so the test polls for that before checking
        // that no game-over dialog opened in its place.
        GameRun.waitUntil(() -> screen.extensionDialog == null, 30);
        assertEquals(null, screen.gameOverDialog);
    }

    @Test
    public void offersAreRefusedWhenCoinsAreShortAndSpendNothingWhenDeclined() throws Exception {
        final GameScreen screen = runOutOfTime();
        final LevelSelectDialog offer = screen.extensionDialog;
        // Coins are cut to one short of the price after the offer is already showing, so the
        // refusal is decided when confirm is pressed.
        GameRun.run(() -> setCoins(ExtendGameOffer.PRICE - 1));

        GameRun.run(() -> offer.confirmButton.dispatchRelease());

        assertEquals(ExtendGameOffer.PRICE - 1, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));
        // A refused purchase leaves the dialog open, not closing, with its confirm button hidden.
        assertFalse(GameRun.call(() -> offer.isClosing() || offer.confirmButton.isVisible()));
        // While the refused offer is open the grid stays busy and the timer stays at exactly zero.
        assertTrue(GameRun.call(() -> screen.getGrid().isBusy()));
        assertEquals(0, GameRun.call(() -> timer(screen).secondsRemaining), 0f);

        // Declining ends the level as before.
        GameRun.run(() -> offer.cancelButton.dispatchRelease());
        // Only cancel brings the game-over dialog, and the coin count is still one short of the
        // price.
        GameRun.waitUntil(() -> screen.gameOverDialog != null, 60);
        assertEquals(ExtendGameOffer.PRICE - 1, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));
    }

    @Test
    public void skippingALostLevelOpensTheNextForCoins() throws Exception {
        final LandeDorLevel next = loseFirstLevel();
        final GameScreen screen = (GameScreen) game.getScreen();
        // Unlike the extension offer held in screen.extensionDialog, the skip offer is found among
        // the screen's dialogs.
        final LevelSelectDialog offer = GameRun.findDialog(screen, LevelSelectDialog.class);
        assertTrue(offer.offer instanceof SkipLevelOffer);

        GameRun.run(() -> offer.confirmButton.dispatchRelease());

        assertEquals(250 - SkipLevelOffer.PRICE, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));
        // Buying the skip marks the level after the lost one counted, and the NextLevelDialog that
        // opens is for that level.
        assertTrue(GameRun.call(() -> next.isCounted()));
        GameRun.waitUntil(() -> GameRun.findDialog(screen, NextLevelDialog.class) != null, 30);
        assertEquals(next, GameRun.findDialog(screen, NextLevelDialog.class).level);
    }

    /** Plays the short TIMED level with 250 coins until the extension offer shows. */
    private static GameScreen runOutOfTime() throws Exception {
        final LandeDorLevel level = GameRun.call(() -> {
            // The JSON is an array of one level, so element 0 is taken; onLoaded runs after
            // parsing and before play.
            LandeDorLevel loaded = JsonUtils.<LandeDorLevel>fromJsonGeneric(SHORT_LEVEL, LandeDorLevel.class, LandeDorLevel.class).get(0);
            loaded.onLoaded();
            // Coins are set inside the same call, so every run starts from 250 whatever earlier
            // tests spent.
            setCoins(250);
            return loaded;
        });
        final GameScreen screen = GameRun.play(level, LandeDorGrid.GameType.TIMED);
        // Also waits for the offer's animation to end before the tests press its buttons.
        GameRun.waitUntil(() -> screen.extensionDialog != null && !screen.extensionDialog.controlVisuals.isAnimating(), 90);
        return screen;
    }

    /**
     * A player with 250 coins and no skip tokens gives up the first RELAXED level and presses Skip
     * Level on the level end dialog. Returns the level after it, still locked.
     */
    private static LandeDorLevel loseFirstLevel() throws Exception {
        final LandeDorLevel first = GameRun.call(() -> {
            // Removes every skip token the current user holds and zeroes the skipped count, so
            // Skip Level can only be paid in coins.
            LandeDorLevel.setGameType(LandeDorGrid.GameType.RELAXED);
            ScribbleGame.userManager.getCurrentUser().removeInventoryItem(SkipLevelOffer.buildSkipLevelId(),
                    ScribbleGame.userManager.getCurrentUser().getInventoryItemCount(SkipLevelOffer.buildSkipLevelId()));
            game.getLevels().setSkippedLevels(0);
            setCoins(250);
            return game.getLevels().getLevels().get(0);
        });
        // Read before play and checked not counted, so the later isCounted check shows the
        // purchase changed it.
        final LandeDorLevel next = (LandeDorLevel) first.getNextLevel();
        assertFalse(GameRun.call(() -> next.isCounted()));

        final GameScreen screen = GameRun.play(first, LandeDorGrid.GameType.RELAXED);
        GameRun.giveUp(screen);

        // With the next level not counted the end dialog has no next level, and its action button
        // leads to the skip offer.
        assertFalse(screen.gameOverDialog.hasNextLevel);
        GameRun.run(() -> screen.gameOverDialog.actionButton.dispatchRelease());
        GameRun.waitUntil(() -> GameRun.findDialog(screen, LevelSelectDialog.class) != null, 10);
        return next;
    }

    /**
     * Only used on TIMED play, where the grid has a TimerGameOverHandler to cast to.
     */
    private static TimerGameOverHandler timer(GameScreen screen) {
        return (TimerGameOverHandler) screen.getGrid().getGameOverHandler(TimerGameOverHandler.class);
    }

    /**
     * Moves the coin count to exactly coins by removing or adding the difference: with 300 held
     * and 250 wanted, 50 are removed; with 100 held, 150 are added; when equal, zero is added.
     */
    private static void setCoins(int coins) {
        final int have = ScribbleGame.currency.getCount();
        if (have > coins) {
            ScribbleGame.currency.removeItems(have - coins, "test", "test");
        } else {
            ScribbleGame.currency.addItems(coins - have, "test", "test", false);
        }
    }
}

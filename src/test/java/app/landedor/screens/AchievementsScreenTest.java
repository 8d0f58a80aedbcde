/*
 * Clears the word-length achievements from the current user, then scores words in two ways. The
 * first is through a level's balloon layer, checking the coin reward and the achievements screen.
 * The second is directly through ScribbleGame.achievements.record, checking which length
 * achievements complete. The screen test also checks the three group pages and that the header
 * arrows move currentPage by one.
 */
package app.landedor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.base.achievements.BaseAchievement;
import app.game.ScribbleGame;
import app.garden.ui.items.AchievementItem;
import app.ixdera.IxdeRaGame;
import app.render.text.StyledWord;

import com.badlogic.gdx.utils.Array;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameRun;
import com.solvetor.landedor.screens.GameScreen;

/**
 * The achievements the game registers at start: a word scored in a level completes the
 * achievement of its length, which the menu's achievements screen then shows done, page by page.
 * Run under xvfb-run.
 */
public class AchievementsScreenTest {

    private static IxdeRaGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        // Started once and shared by both tests.
        game = GameRun.start();
    }

    /** The player starts with no word achievement, whatever earlier runs saved. */
    private static void forgetWordAchievements() {
        // 5 to 15 inclusive is eleven ids, the total the word-length page's header reports.
        for (int length = 5; length <= 15; length++) {
            ScribbleGame.userManager.getCurrentUser().getAchievements().remove(length + "-letter-word");
        }
    }

    private static BaseAchievement wordAchievement(int length) {
        // Searches only the word-length group; a missing id fails the test instead of returning
        // null.
        for (BaseAchievement achievement : ScribbleGame.achievements.getGroup("group-word-length")) {
            if (achievement.getId().equals(length + "-letter-word")) {
                return achievement;
            }
        }
        throw new AssertionError("no achievement for " + length + " letters");
    }

    /** As BalloonGridLayer reports each word the player makes. */
    private static void score(String word) {
        // Only the word varies; the 100 points and the other arguments are the same for every
        // call.
        ScribbleGame.achievements.record(new StyledWord(word, word, 100, 1f, false, false));
    }

    @Test
    public void aFiveLetterWordScoredInALevelShowsDoneOnTheAchievementsScreen() throws Exception {
        // Cleared first, so exactly one word achievement, from HOUSE below, is done when the
        // screen counts them.
        GameRun.run(AchievementsScreenTest::forgetWordAchievements);
        final LandeDorLevel level = GameRun.call(() -> game.getLevels().getLevels().get(1));
        final GameScreen play = GameRun.play(level, LandeDorGrid.GameType.RELAXED);
        // Taken after the level opens, so the check below measures only the reward for HOUSE.
        final int coins = GameRun.call(() -> ScribbleGame.currency.getCount());

        // HOUSE has five letters, so it completes 5-letter-word and pays 50 coins at once.
        GameRun.run(() -> play.getGrid().getBalloonLayer().internalWordCompleted("HOUSE", "HOUSE", 100));
        assertEquals(coins + 50, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));

        final MenuScreen menu = GameRun.menu();
        GameRun.run(() -> menu.achievementsButton.dispatchRelease());
        GameRun.waitUntil(() -> game.getScreen() instanceof AchievementsScreen, 30);
        final AchievementsScreen screen = (AchievementsScreen) game.getScreen();

        // One page a group: relaxed levels, timed levels, word lengths.
        assertEquals(3, screen.groups.size);
        // Page 0 has a total of one; page 2 counts all eleven lengths, with only the five-letter
        // one done.
        assertEquals(1, screen.groupHeaders.get(0).total);
        assertEquals(11, screen.groupHeaders.get(2).total);
        assertEquals(1, screen.groupHeaders.get(2).completed);
        Array<AchievementItem> words = screen.groups.get(2);
        for (AchievementItem item : words) {
            // Progress must be exactly 1 for the five-letter item and 0 for the rest, with no
            // tolerance; the id is the failure message.
            assertEquals(item.content.getId(), item.content.getId().equals("5-letter-word") ? 1f : 0f, item.progress, 0f);
        }

        // The cards' arrows turn the pages.
        GameRun.run(() -> screen.groupHeaders.get(0).rightButton.dispatchRelease());
        GameRun.run(() -> screen.groupHeaders.get(1).rightButton.dispatchRelease());
        // From page 0, each right arrow adds one, ending on 2; the left arrow on page 2's header
        // then steps back to 1.
        assertEquals(2, (int) GameRun.call(() -> screen.currentPage));
        GameRun.run(() -> screen.groupHeaders.get(2).leftButton.dispatchRelease());
        assertEquals(1, (int) GameRun.call(() -> screen.currentPage));
    }

    @Test
    public void anAchievementIsMetByAWordOfItsLengthAndNotByAShorterOne() throws Exception {
        GameRun.run(() -> {
            forgetWordAchievements();

            // Four letters reach no achievement, so 5 stays open.
            score("HOUS");
            assertFalse(wordAchievement(5).isCompleted());

            score("HOUSES");
            // Six letters complete 6 but not 5: only the exact length counts.
            assertFalse(wordAchievement(5).isCompleted());
            assertTrue(wordAchievement(6).isCompleted());

            score("MOUSE");
            assertTrue(wordAchievement(5).isCompleted());
            // MOUSE completes 5 without touching 7.
            assertFalse(wordAchievement(7).isCompleted());
        });
    }
}

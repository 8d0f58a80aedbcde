/*
 * Builds a level's friends board with no server. setUpThePlayerAndFriends swaps
 * ScribbleGame.userManager for a fresh UserManager whose current user is the player. friend puts
 * each friend in that manager's user cache and maps their Facebook id on the player, which is how
 * Leaderboards reaches them. restore puts the game's manager back after each test.
 */
package app.tweaks;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.game.ScribbleGame;
import game.sync.UserManager;

import com.badlogic.gdx.utils.Array;
import com.solvetor.backendshared.objects.LeaderboardEntry;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;

/**
 * A level's board of friends' scores (the one the level dialog shows when logged in): the player
 * and the synced friends who finished the level, best score first.
 */
public class LeaderboardsTest {

    private UserManager<? extends User> gameUsers;
    private UserManager<LandeDorUser> users;
    private LandeDorUser player;

    @Before
    public void setUpThePlayerAndFriends() {
        gameUsers = ScribbleGame.userManager;
        users = new UserManager<>(LandeDorUser.class);
        ScribbleGame.userManager = users;
        player = user("100001", "Test", 2000, true);
        users.currentUser = player;
    }

    @After
    public void restore() {
        ScribbleGame.userManager = gameUsers;
    }

    @Test
    public void theBoardListsWhoFinishedTheLevelBestFirstAndRanksThePlayer() {
        friend(user("100002", "Ann", 2400, true));
        friend(user("100003", "Carl", 1500, true));
        // Has a score but did not complete the level, so no row is expected for this friend.
        friend(user("100004", "Eva", 3100, false));
        // A score of 0 records no attempt, so this friend has no result on the level.
        friend(user("100005", "Gus", 0, true));
        // a friend linked on the server whose data has not arrived yet
        player.addFacebookIdToIdMapping("100006", "not-synced-yet");

        assertEquals(Arrays.asList("Ann 2400", "Test 2000", "Carl 1500"), rows(Leaderboards.buildLeaderboard("RELAXED-1")));
        // Ranks start at 1, so the player is 2, behind the 2400 score; -1 when the player has no
        // result on the level.
        assertEquals(2, Leaderboards.getPlayerRank("RELAXED-1"));
        assertEquals(-1, Leaderboards.getPlayerRank("RELAXED-2"));
    }

    private void friend(LandeDorUser friend) {
        users.userCache.put(friend.getId(), friend);
        player.addFacebookIdToIdMapping(friend.getFacebookId(), friend.getId());
    }

    private static LandeDorUser user(String facebookId, String name, int score, boolean completed) {
        LandeDorUser user = new LandeDorUser();
        user.setParentClass(LandeDorUser.class);
        user.setFacebookId(facebookId);
        user.setFirstName(name);
        // Only a positive score records an attempt; completed sends 3 or 0 as the third argument
        // along with the flag.
        if (score > 0) {
            user.levelAttempted(null, "RELAXED-1", score, completed ? 3 : 0, completed);
        }
        return user;
    }

    private static List<String> rows(Array<LeaderboardEntry> board) {
        List<String> rows = new ArrayList<>();
        for (LeaderboardEntry entry : board) {
            rows.add(entry.name + " " + entry.score);
        }
        return rows;
    }
}

/*
 * Builds a per-level leaderboard from the current user and their cached friends and finds the
 * current user's position in it. Only users who completed the level with a positive high score get
 * an entry, and the rows are sorted by the entries' natural ordering.
 */
package app.tweaks;

import app.game.ScribbleGame;
import com.solvetor.backendshared.objects.LeaderboardEntry;
import app.log.Log;
import com.solvetor.utils.text.StringUtils;
import com.badlogic.gdx.utils.Array;

import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.UserLevel;

public class Leaderboards {
    // returns the player's 1-based position, or -1 if the player is not on the leaderboard
    public static int getPlayerRank(String levelId) {
        // The leaderboard is rebuilt on every call; the rank is the index of the first entry whose
        // Facebook id matches the current user's.
        Array<LeaderboardEntry> rows = buildLeaderboard(levelId);

        for (int i = 0; i < rows.size; i++) {
            if (StringUtils.areEqual(rows.get(i).facebookId, ScribbleGame.userManager.getCurrentUser().getFacebookId())) return i + 1;
        }
        return -1;
    }

    /**
     * The current player is added first, then friends cached by the user manager; unknown friends
     * and friends without progress on this level are skipped.
     */
    public static Array<LeaderboardEntry> buildLeaderboard(String levelId) {
        // Ordered array with an initial capacity of 16.
        Array<LeaderboardEntry> rows = new Array<LeaderboardEntry>(true, 16, LeaderboardEntry.class);

        UserLevel ul = ScribbleGame.userManager.getCurrentUser().getLevelProgress(levelId);
        addEntry(ScribbleGame.userManager.getCurrentUser().getFacebookId(),
                ScribbleGame.userManager.getCurrentUser().getFirstName(),
                ScribbleGame.getDefaultAvatar(), ul, rows);

        for (String fbid : ScribbleGame.userManager.getCurrentUser().getFriendIds()) {
            User user = ScribbleGame.userManager.getCachedUser(fbid);
            if (user == null) continue;
            UserLevel ful = user.getLevelProgress(levelId);
            if (ful == null) {
                Log.info("FriendLevel", "null");
                continue;
            }
            addEntry(user.getFacebookId(), user.getFirstName(), ScribbleGame.getDefaultAvatar(), ful, rows);
        }
        // Sorting uses LeaderboardEntry's own comparison, which therefore decides the ranks.
        rows.sort();

        return rows;
    }

    public static void addEntry(String fbid, String firstName, String avatar, UserLevel userLevel, Array<LeaderboardEntry> rows) {
        if (userLevel == null) return;
        // Zero or negative high scores and uncompleted levels are filtered out, so the current
        // user may be absent and getPlayerRank then returns -1.
        if (userLevel.getHighScore() <= 0) return;
        if (!userLevel.isCompleted()) return;
        LeaderboardEntry le = new LeaderboardEntry(firstName, avatar, fbid,
                userLevel.getHighScore());
        rows.add(le);
    }
}

/*
 * Runs the menu's friends flow against a local GameServer seeded with three users who already
 * play. startTheGame swaps in a new Facebook session, SyncManager, current user and server URL,
 * and restoreTheGame puts the game's own back. openFriends presses the friends button and waits
 * until the list holds three friends and is idle; the tests then press panels and confirm and
 * check the coin count, the player's invited ids, the message dialog and, through serverCoins, the
 * coins stored on the server after a sync. The last test builds its own session to check that a
 * one-shot connect listener and an added listener each hear one connection.
 */
package app.social.facebook.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.core.services.facebook.FacebookListener;
import app.game.ScribbleGame;
import app.ixdera.IxdeRaGame;
import app.landedor.screens.MenuScreen;
import app.settings2.SettingsFlags;
import app.ui.friends.FriendButton;
import game.sync.SyncManager;
import game.sync.UserManager;
import gameserver.GameServer;

import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.gamebase.controls.dialogs.IconDialog;
import com.solvetor.landedor.desktop.DesktopFacebookConnector;
import com.solvetor.landedor.screens.GameRun;

/**
 * Inviting Facebook friends from the menu, on the desktop start with its sign-in stand-in and the
 * Graph and game server stand-ins: the friends button lists the friends who don't play yet, with
 * their pictures, and each friend invited for the first time earns the player a coin.
 */
public class FriendInviteTest {

    /**
     * Shared by every test, so invites made by one test stay on player for the tests after it.
     */
    private static IxdeRaGame game;
    private static GameServer server;
    private static LandeDorUser player;

    /**
     * The game's own session, sync manager, current user and server URL, kept so restoreTheGame
     * can put them back.
     */
    private static FacebookSession gameSession;
    private static SyncManager gameSync;
    private static LandeDorUser gamePlayer;
    private static String gameServerUrl;

    @BeforeClass
    public static void startTheGame() throws Exception {
        game = GameRun.start();
        server = new GameServer(0, null);
        server.start();
        // Seeded users count as friends who already play, so the invite list is expected to show
        // only friends not among them.
        server.users.put(friendWhoPlays("100002", "Ann"));
        server.users.put(friendWhoPlays("100003", "Carl"));
        server.users.put(friendWhoPlays("100004", "Eva"));

        // The game as the desktop launcher starts it: signed in through the stand-in.
        GameRun.run(() -> {
            gameSession = ScribbleGame.facebookSession;
            gameSync = SyncManager.instance;
            gamePlayer = players().currentUser;
            gameServerUrl = SettingsFlags.getAppEngineUrl();

            // The URL is switched before SyncManager.init, so syncs from the new manager go to the
            // local server.
            SettingsFlags.setAppEngineUrl(server.getUrl());
            ScribbleGame.facebookSession = new FacebookSession(new DesktopFacebookConnector(), "YOUR_FACEBOOK_APP_ID");
            SyncManager.init(ScribbleGame.facebookSession, ScribbleGame.userManager);
            player = new LandeDorUser();
            player.setParentClass(LandeDorUser.class);
            // A fresh LandeDorUser becomes current, so the invited ids start empty for this class.
            players().currentUser = player;
        });
    }

    @AfterClass
    public static void restoreTheGame() throws Exception {
        GameRun.run(() -> {
            ScribbleGame.facebookSession = gameSession;
            SyncManager.instance = gameSync;
            players().currentUser = gamePlayer;
            SettingsFlags.setAppEngineUrl(gameServerUrl);
        });
        server.stop();
    }

    @Test
    public void invitingTwoOfTheListedFriendsAddsTheTwoAnnouncedCoinsOnce() throws Exception {
        ItemCollectionDialog dialog = openFriends();
        // Only friends who don't play yet are listed, in this order.
        assertEquals(Arrays.asList("Gus Hale", "Ida Jones", "Kim Lee"), GameRun.call(() -> names(dialog)));
        GameRun.waitUntil(() -> {
            // Locks the pixmap map while reading its keys, since pictures are added to it while
            // the test polls.
            synchronized (ScribbleGame.userManager.imageCache.pixmaps) {
                return ScribbleGame.userManager.imageCache.pixmaps.keySet().containsAll(Arrays.asList("100005", "100006", "100007"));
            }
        }, 30);
        // Coins before inviting, the base for every expected count below.
        int coins = GameRun.call(() -> ScribbleGame.currency.getCount());

        GameRun.run(() -> {
            // Releasing the third panel deselects that friend, so only the first two, 100005 and
            // 100006, are invited and two coins are added.
            dialog.itemList.friendPanels.get(2).dispatchRelease();
            dialog.confirmButton.dispatchRelease();
        });

        assertEquals(coins + 2, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));
        assertEquals(new HashSet<>(Arrays.asList("100005", "100006")), player.getInvitedUserIds());
        GameRun.waitUntil(() -> GameRun.findDialog(menu(), IconDialog.class) != null, 10);
        assertTrue(GameRun.call(() -> GameRun.findDialog(menu(), IconDialog.class).message).contains("2 coins"));

        // The coins reach the server with the next sync and come back from it unchanged.
        GameRun.waitUntil(() -> serverCoins() == coins + 2, 30);
        assertEquals(coins + 2, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));

        // The same two again earn nothing.
        GameRun.run(() -> GameRun.findDialog(menu(), IconDialog.class).close());
        // Both friends are already in the invited ids, so no coins follow; the message dialog that
        // still opens is closed so the next test finds the menu clear.
        ItemCollectionDialog again = openFriends();
        GameRun.run(() -> {
            again.itemList.friendPanels.get(2).dispatchRelease();
            again.confirmButton.dispatchRelease();
        });
        assertEquals(coins + 2, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));
        GameRun.waitUntil(() -> GameRun.findDialog(menu(), IconDialog.class) != null, 10);
        GameRun.run(() -> GameRun.findDialog(menu(), IconDialog.class).close());
    }

    @Test
    public void anInviteOfNobodyCreditsNothing() throws Exception {
        ItemCollectionDialog dialog = openFriends();
        int coins = GameRun.call(() -> ScribbleGame.currency.getCount());
        // A copy of the ids before confirming, for comparison afterwards.
        HashSet<String> invited = new HashSet<>(player.getInvitedUserIds());

        GameRun.run(() -> {
            dialog.itemList.setAllSelected(false);
            dialog.confirmButton.dispatchRelease();
        });

        assertEquals(coins, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));
        assertEquals(invited, player.getInvitedUserIds());
        // An empty invite opens no message dialog, so the list dialog is closed by hand.
        assertNull(GameRun.call(() -> GameRun.findDialog(menu(), IconDialog.class)));
        GameRun.run(() -> dialog.close());
    }

    @Test
    public void aOneShotConnectListenerLeavesTheEventToTheListenersAfterIt() throws Exception {
        // One counter per listener, held in an array so the anonymous classes can change it.
        final int[] heard = new int[2];
        GameRun.run(() -> {
            // connect does nothing, so connectWith only registers its listener and the connection
            // event comes from logIn below.
            DesktopFacebookConnector connector = new DesktopFacebookConnector() {
                @Override
                public void connect() {
                    // the sign-in answers later, as the phone's does
                }
            };
            FacebookSession session = new FacebookSession(connector, "YOUR_FACEBOOK_APP_ID");
            session.connectWith(new FacebookListener() {
                @Override
                public void onConnected(Object result) {
                    heard[0]++;
                }

                @Override
                public void onDisconnected(Object result) {
                }

                @Override
                public void onError(String reason, Object exception, Object invite) {
                }
            });
            session.addListener(new FacebookListener() {
                @Override
                public void onConnected(Object result) {
                    heard[1]++;
                }

                @Override
                public void onDisconnected(Object result) {
                }

                @Override
                public void onError(String reason, Object exception, Object invite) {
                }
            });
            // logIn fires the connection; each counter must reach exactly 1, showing the one-shot
            // listener does not keep the event from the listener added after it.
            connector.logIn(game.getPermissions());
        });
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);
    }

    /** Presses the menu's friends button (logging in first when needed) and waits for the list. */
    private static ItemCollectionDialog openFriends() throws Exception {
        // Waits for any earlier list dialog to close first, so the dialog found below is the new
        // one.
        GameRun.waitUntil(() -> GameRun.findDialog(menu(), ItemCollectionDialog.class) == null, 10);
        GameRun.run(() -> menu().friendsListener.onRelease(menu().friendsButton));
        GameRun.waitUntil(() -> GameRun.findDialog(menu(), ItemCollectionDialog.class) != null, 30);
        ItemCollectionDialog dialog = GameRun.call(() -> GameRun.findDialog(menu(), ItemCollectionDialog.class));
        // Three friends are expected once the list has loaded.
        GameRun.waitUntil(() -> dialog.itemList.getFriendCount() == 3 && dialog.itemList.isIdle(), 30);
        // A session with an access token shows the login, when needed, has taken place.
        assertNotNull(ScribbleGame.facebookSession.getAccessToken());
        return dialog;
    }

    private static java.util.List<String> names(ItemCollectionDialog dialog) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (FriendButton button : dialog.itemList.friendPanels) {
            names.add(button.getUserData().name);
        }
        return names;
    }

    private static int serverCoins() {
        try {
            // getUser throws a checked exception, wrapped here so serverCoins can be used inside a
            // wait condition.
            User kept = server.getUser(player.getId());
            return kept == null ? -1 : kept.getInventoryItemCount("coin");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static MenuScreen menu() {
        return (MenuScreen) game.getScreen();
    }

    @SuppressWarnings("unchecked")
    private static UserManager<LandeDorUser> players() {
        // Cast through the wildcard type because ScribbleGame.userManager is not declared as a
        // UserManager<LandeDorUser>.
        return (UserManager<LandeDorUser>) (UserManager<?>) ScribbleGame.userManager;
    }

    /** A friend of the player who plays too, with the first level finished. */
    public static User friendWhoPlays(String facebookId, String name) {
        LandeDorUser friend = new LandeDorUser();
        friend.setParentClass(LandeDorUser.class);
        friend.setFacebookId(facebookId);
        friend.setFirstName(name);
        // Records RELAXED-1 as attempted and completed with a score of 1800, so the friend counts
        // as one who plays.
        friend.levelAttempted(null, "RELAXED-1", 1800, 3, true);
        return friend;
    }
}

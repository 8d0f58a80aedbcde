/*
 * Drives player progress, a gift added on the server and a store purchase through SyncManager
 * against an in-process GameServer that is started once for the class. Before each test a fresh
 * LandeDorUser becomes the current user of a new UserManager, and the sync URL points back at the
 * live server, so a test that changes the URL affects only itself. sync() turns SyncManager's
 * callback into a blocking wait, and the assertions compare the player's local state with the
 * record the server keeps under the player's id.
 */
package game.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.economy.Currency;
import app.game.ScribbleGame;
import app.i18n.Localization;
import app.net.http.Callback;
import app.platform.PlatformApp;
import app.purchase.ProductProcessor;
import app.purchase.PurchaseHandler;
import app.purchase.PurchaseManager;
import app.purchase.StoreList;
import app.purchase.UserUpdater;
import app.settings2.SettingsFlags;
import app.social.facebook.friends.FacebookSession;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.Order;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.UserGift;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.landedor.screens.GameRun;

import gameserver.GameServer;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's progress goes to the game server stand-in and the server's answer comes back
 * merged, through the real SyncManager, WebserviceRequest and libGDX's network backend.
 */
public class SyncManagerTest {

    private static GameServer server;

    private LandeDorUser player;

    @BeforeClass
    public static void startServer() throws Exception {
        GameRun.startBackend();
        new PlatformApp();
        ScribbleGame.gameId = GameId.GARDEN_PARTY;
        // Built with port argument 0, and the tests never assume a port: the address is always
        // read back through getUrl().
        server = new GameServer(0, null);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpPlayer() {
        // Set again for every test because withTheServerDownTheSyncFailsQuietly overwrites it with
        // a dead address.
        SettingsFlags.setAppEngineUrl(server.getUrl());
        UserManager<LandeDorUser> userManager = new UserManager<>(LandeDorUser.class);
        player = new LandeDorUser();
        player.setParentClass(LandeDorUser.class);
        userManager.currentUser = player;
        ScribbleGame.userManager = userManager;
        SyncManager.init(new FacebookSession(null, null), userManager);
        ScribbleGame.currency = new Currency(false, userManager, "coin");
        new UserUpdater(ScribbleGame.currency);
    }

    /**
     * The queue receives whatever runSync hands its callback: SyncManager.okResult on success, or
     * a Throwable when the request fails. After 30 seconds with no answer, poll returns null, so a
     * hang shows up as a wrong result instead of a stuck test.
     */
    private static Object sync() throws InterruptedException {
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        SyncManager.getInstance().runSync(results::add);
        return results.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void progressReachesTheServerAndAGiftItAddsReachesTheCoinsOnce() throws Exception {
        // The score of 1200 on RELAXED-1 exists only locally until the first sync carries it up,
        // which is what the high-score check on the server's copy shows.
        player.levelAttempted(null, "RELAXED-1", 1200, 3, true);
        assertEquals(SyncManager.okResult, sync());
        assertEquals(1200, server.getUser(player.getId()).getLevelProgress("RELAXED-1").getHighScore());

        // The gift is put on the server's copy and stored back, so only the next sync can bring it
        // down, where it becomes COINS_PER_FRIEND coins.
        User kept = server.getUser(player.getId());
        kept.addGift(new UserGift(UserGift.FRIEND_ADDED_YOU_TO_GAME, "friend-1"));
        server.users.put(kept);
        assertEquals(SyncManager.okResult, sync());
        assertEquals(UserUpdater.COINS_PER_FRIEND, player.getInventoryItemCount("coin"));

        // the consumed gift goes back to the server and is not applied again
        assertTrue(player.doesNeedToSync());
        assertEquals(SyncManager.okResult, sync());
        assertEquals(UserUpdater.COINS_PER_FRIEND, player.getInventoryItemCount("coin"));
        // After the third sync both sides agree: the server's first gift is marked GIFT_CONSUMED,
        // and the server's coin count equals the player's.
        assertEquals(UserUpdater.GIFT_CONSUMED, server.getUser(player.getId()).getUserGifts().get(0).status);
        assertEquals(UserUpdater.COINS_PER_FRIEND, server.getUser(player.getId()).getInventoryItemCount("coin"));
    }

    @Test
    public void withTheServerDownTheSyncFailsQuietly() throws Exception {
        // Binding port 0 gives a free port, and closing the socket before use leaves nothing
        // listening there, so the sync's connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SettingsFlags.setAppEngineUrl("http://localhost:" + closedPort + "/");
        player.levelAttempted(null, "RELAXED-2", 900, 2, true);

        assertTrue(sync() instanceof Throwable);
        // The failed sync keeps the local progress and delivers nothing to the running server.
        assertEquals(900, player.getLevelProgress("RELAXED-2").getHighScore());
        assertEquals(null, server.getUser(player.getId()));
    }

    @Test
    public void aPurchasePostedToTheServerIsRefusedAndCreditsNothing() throws Exception {
        Localization.addSupportedLanguage("en");
        Localization.setLanguage("en");
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        // This store connects to nothing, still reports itself connected, and canFulfil refuses
        // every order.
        PurchaseHandler store = new PurchaseHandler(GameId.GARDEN_PARTY) {
            @Override public void connect() { }
            @Override public boolean isConnected() { return true; }
            @Override public void updateStore(StoreList list) { }
            @Override public void purchaseProduct(String productID, int requestCode, Callback onResult) { }
            @Override public void disconnect() { }
            @Override public boolean canFulfil(Order order) { return false; }
            @Override public String getStore() { return "play-store"; }
        };
        new PurchaseManager(store, new ProductProcessor() {
            @Override
            public void onProductError(String message) {
                errors.add(message);
            }
        });

        store.onPurchase("{\"orderId\":\"GPA.7\",\"productId\":\"coins_5\"}", "signature", "coins_5", "GPA.7");

        // The test passes only if the localised failure message reaches onProductError within 30
        // seconds; the checks that follow show no order GPA.7, no coins, and no server record for
        // this player.
        assertEquals(Localization.format("error-Purchase_could_not_be_completed"), errors.poll(30, TimeUnit.SECONDS));
        assertNull(player.getOrder("GPA.7"));
        assertEquals(0, player.getInventoryItemCount("coin"));
        assertNull(server.getUser(player.getId()));
    }
}

/*
 * Runs the Android Facebook service under Robolectric against a local game server. startThePhone
 * points libGDX's files, net and app at test versions, starts the server with two users who play,
 * and builds the service and the game with a new LandeDorUser as the current user. One test
 * connects through ScribbleGame.facebookSession, waits on a listener queue, then polls until the
 * sync has filled in the player's profile and cached both friends. The other sends an invite and
 * checks the listener's result and the request recorded by GameRequestDialog. The server is
 * stopped after each test.
 */
package app.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.analytics2.AnalyticsListener;
import app.core.services.facebook.FacebookListener;
import app.game.ScribbleGame;
import app.ixdera.IxdeRaGame;
import app.ixdera.RateAppAction;
import app.platform.PlatformApp;
import app.settings2.SettingsFlags;
import app.social.facebook.friends.FriendInviteTest;
import game.sync.UserManager;
import gameserver.GameServer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.solvetor.android.AdHostActivity;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.gamebase.social.facebook.GameRequestListener;
import com.solvetor.landedor.screens.GameRun;

/**
 * On the phone, Facebook goes through FacebookSocialService over the SDK, here its stand-in: the
 * log-in reaches the game's FacebookSession, whose sync brings the profile and the friends who
 * play from the Graph and game server stand-ins; an invite becomes a game request.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSocialServiceTest {

    /** The game's activity, as AndroidLauncher is one. */
    public static class Host extends AdHostActivity {
    }

    /**
     * Started before each test and stopped after it; its URL is handed to SettingsFlags as the app
     * engine URL.
     */
    private GameServer server;
    private FacebookSocialService service;
    private IxdeRaGame game;
    private LandeDorUser player;

    @Before
    public void startThePhone() throws Exception {
        // A new temporary folder each time, so local files written by an earlier test are not read
        // back.
        final File local = java.nio.file.Files.createTempDirectory("facebook-phone").toFile();
        Gdx.files = localFilesIn(local);
        // The desktop backend's networking serves Gdx.net here.
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        // The render thread runs what is posted to it at once; no frame is drawn.
        Gdx.app = GameRun.stub(Application.class, Map.of("getGraphics", GameRun.stub(Graphics.class, Map.of()),
                "getType", Application.ApplicationType.Android));

        server = new GameServer(0, null);
        server.start();
        // Read after start, so the game is pointed at the running server's address.
        SettingsFlags.setAppEngineUrl(server.getUrl());
        // Ann (100002) and Carl (100003) are the two friends the connect test expects to find
        // linked and cached.
        server.users.put(FriendInviteTest.friendWhoPlays("100002", "Ann"));
        server.users.put(FriendInviteTest.friendWhoPlays("100003", "Carl"));

        // Cleared so each test begins logged out and connect has to go through the log-in.
        AccessToken.setCurrentAccessToken(null);
        // Built for what their constructors set up before the service and game; the instances are
        // not kept.
        new PlatformApp();
        new RateAppAction();
        // The service is tied to a Robolectric activity of Host, the activity it runs in on the
        // phone.
        service = new FacebookSocialService(Robolectric.buildActivity(Host.class).get());
        game = new IxdeRaGame(service, null, new AnalyticsListener[0], null);
        player = new LandeDorUser();
        player.setParentClass(LandeDorUser.class);
        ((UserManager<LandeDorUser>) (UserManager<?>) ScribbleGame.userManager).currentUser = player;
    }

    @After
    public void stopTheServer() {
        // startThePhone starts a new server for every test, so each one is stopped here.
        server.stop();
    }

    @Test
    public void connectLogsInThroughTheSdkAndBringsTheProfileAndTheFriendsWhoPlay() throws Exception {
        // The test waits on this queue for up to 10 seconds for the first callback, whichever one
        // it is.
        final BlockingQueue<Object> connected = new LinkedBlockingQueue<>();
        ScribbleGame.facebookSession.addListener(new FacebookListener() {
            @Override
            public void onConnected(Object session) {
                connected.add(session);
            }

            @Override
            public void onDisconnected(Object result) {
                // Disconnects and errors are queued as strings, so the assertTrue message below
                // shows which one came instead of a LoginResult.
                connected.add("disconnected");
            }

            @Override
            public void onError(String reason, Object exception, Object invite) {
                connected.add("error: " + reason);
            }
        });

        ScribbleGame.facebookSession.connect();

        // poll returns null after 10 seconds, which also fails the instanceof check.
        Object session = connected.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(session), session instanceof LoginResult);
        // 100001 is the logged-in user's id, distinct from the two friends kept on the server.
        assertEquals("100001", ((LoginResult) session).getAccessToken().getUserId());
        assertTrue(ScribbleGame.facebookSession.isLoggedIn());
        // Every permission the game asks for must have been granted by the log-in.
        assertTrue(service.getCurrentPermissions().containsAll(game.getPermissions()));

        // The sync the log-in starts fills in the profile and links the friends who play.
        UserManager<?> users = ScribbleGame.userManager;
        // The sync finishes after onConnected, so it is polled every 50 ms up to a 30 second
        // deadline.
        long end = System.currentTimeMillis() + 30000;
        // Waits for two friend ids and for Carl's user to be cached; Ann's lookup below relies on
        // the same sync having cached her too.
        while (player.getFriendIds().size() < 2 || users.getCachedUser(player.getFriendIdFromFacebookId("100003")) == null) {
            assertTrue("the friends did not arrive", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertEquals("100001", player.getFacebookId());
        assertEquals("Test", player.getFirstName());
        assertEquals(new HashSet<>(Arrays.asList("100002", "100003")), new HashSet<>(player.getFriendFacebookIds()));
        assertEquals("Ann", users.getCachedUser(player.getFriendIdFromFacebookId("100002")).getFirstName());
        // 1800 is the RELAXED-1 high score that the friend made by FriendInviteTest.friendWhoPlays
        // carries on the server.
        assertEquals(1800, users.getCachedUser(player.getFriendIdFromFacebookId("100003")).getLevelProgress("RELAXED-1").getHighScore());
    }

    @Test
    public void anInviteIsAGameRequestTitledInviteFriendsToTheChosenFriends() throws Exception {
        final BlockingQueue<Object[]> completed = new LinkedBlockingQueue<>();
        List<GameRequestContent> shown = GameRequestDialog.getShownRequests();
        // Requests shown before this test are counted, so only the one sent here, at index before,
        // is checked.
        int before = shown.size();

        // In FriendInviter's order: the message, then the title.
        ScribbleGame.facebookSession.sendRequest("You should try this game!", "Invite Friends", new GameRequestListener() {
            @Override
            public void onRequestComplete(Result result, HashSet<String> userIds, String requestId) {
                completed.add(new Object[] {result, userIds});
            }
        }, "100005, 100006");

        // The recipients go in as one comma-separated string and come back as a set of ids without
        // the space.
        Object[] result = completed.poll(10, TimeUnit.SECONDS);
        assertEquals(GameRequestListener.Result.SENT, result[0]);
        assertEquals(new HashSet<>(Arrays.asList("100005", "100006")), result[1]);
        assertEquals(before + 1, shown.size());
        assertEquals("Invite Friends", shown.get(before).getTitle());
        assertEquals("You should try this game!", shown.get(before).getMessage());
    }

    /** libGDX's desktop files, with the local ones (the saved users) kept in the given folder. */
    private static Files localFilesIn(final File folder) {
        // Lwjgl3Files does the work; the proxy only reroutes local paths into the folder.
        final Files files = new Lwjgl3Files();
        return (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (proxy, method, args) -> {
            // Local files are asked for either through local(path) or through getFileHandle(path,
            // Local); both become absolute handles under the folder, so users/a.json maps to
            // folder/users/a.json.
            if (method.getName().equals("local") || method.getName().equals("getFileHandle") && args[1] == Files.FileType.Local) {
                return files.absolute(new File(folder, (String) args[0]).getPath());
            }
            if (method.getName().equals("getLocalStoragePath")) {
                // The path ends with a separator, so a file name can be appended to it directly.
                return folder.getPath() + File.separator;
            }
            return method.invoke(files, args);
        });
    }
}

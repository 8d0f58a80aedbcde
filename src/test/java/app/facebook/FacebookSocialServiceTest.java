package app.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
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
import game.sync.UserManager;
import gameserver.GameServer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.files.FileHandle;
import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.solvetor.android.AdHostActivity;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.gamebase.social.facebook.GameRequestListener;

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

    private GameServer server;
    private FacebookSocialService service;
    private IxdeRaGame game;
    private LandeDorUser player;

    @Before
    public void startThePhone() throws Exception {
        final File local = java.nio.file.Files.createTempDirectory("facebook-phone").toFile();
        Gdx.files = localFilesIn(local);
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        // The render thread runs what is posted to it at once; no frame is drawn.
        final Graphics graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
                (proxy, method, args) -> nothing(method.getReturnType()));
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "postRunnable":
                            ((Runnable) args[0]).run();
                            return null;
                        case "getGraphics":
                            return graphics;
                        case "getType":
                            return Application.ApplicationType.Android;
                        default:
                            return nothing(method.getReturnType());
                    }
                });

        server = new GameServer(0, null);
        server.start();
        SettingsFlags.setAppEngineUrl(server.getUrl());
        server.users.put(friendWhoPlays("100002", "Ann"));
        server.users.put(friendWhoPlays("100003", "Carl"));

        AccessToken.setCurrentAccessToken(null);
        new PlatformApp();
        new RateAppAction();
        service = new FacebookSocialService(Robolectric.buildActivity(Host.class).get());
        game = new IxdeRaGame(service, null, new AnalyticsListener[0], null);
        player = new LandeDorUser();
        player.setParentClass(LandeDorUser.class);
        ((UserManager<LandeDorUser>) (UserManager<?>) ScribbleGame.userManager).currentUser = player;
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void connectLogsInThroughTheSdkAndBringsTheProfileAndTheFriendsWhoPlay() throws Exception {
        final BlockingQueue<Object> connected = new LinkedBlockingQueue<>();
        ScribbleGame.facebookSession.addListener(new FacebookListener() {
            @Override
            public void onConnected(Object session) {
                connected.add(session);
            }

            @Override
            public void onDisconnected(Object result) {
                connected.add("disconnected");
            }

            @Override
            public void onError(String reason, Object exception, Object invite) {
                connected.add("error: " + reason);
            }
        });

        ScribbleGame.facebookSession.connect();

        Object session = connected.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(session), session instanceof LoginResult);
        assertEquals("100001", ((LoginResult) session).getAccessToken().getUserId());
        assertTrue(ScribbleGame.facebookSession.isLoggedIn());
        assertTrue(service.getCurrentPermissions().containsAll(game.getPermissions()));

        // The sync the log-in starts fills in the profile and links the friends who play.
        UserManager<?> users = ScribbleGame.userManager;
        long end = System.currentTimeMillis() + 30000;
        while (player.getFriendIds().size() < 2 || users.getCachedUser(player.getFriendIdFromFacebookId("100003")) == null) {
            assertTrue("the friends did not arrive", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertEquals("100001", player.getFacebookId());
        assertEquals("Test", player.getFirstName());
        assertEquals(new HashSet<>(Arrays.asList("100002", "100003")), new HashSet<>(player.getFriendFacebookIds()));
        assertEquals("Ann", users.getCachedUser(player.getFriendIdFromFacebookId("100002")).getFirstName());
        assertEquals(1800, users.getCachedUser(player.getFriendIdFromFacebookId("100003")).getLevelProgress("RELAXED-1").getHighScore());
    }

    @Test
    public void anInviteIsAGameRequestTitledInviteFriendsToTheChosenFriends() throws Exception {
        final BlockingQueue<Object[]> completed = new LinkedBlockingQueue<>();
        List<GameRequestContent> shown = GameRequestDialog.getShownRequests();
        int before = shown.size();

        // In FriendInviter's order: the message, then the title.
        ScribbleGame.facebookSession.sendRequest("You should try this game!", "Invite Friends", new GameRequestListener() {
            @Override
            public void onRequestComplete(Result result, HashSet<String> userIds, String requestId) {
                completed.add(new Object[] {result, userIds});
            }
        }, "100005, 100006");

        Object[] result = completed.poll(10, TimeUnit.SECONDS);
        assertEquals(GameRequestListener.Result.SENT, result[0]);
        assertEquals(new HashSet<>(Arrays.asList("100005", "100006")), result[1]);
        assertEquals(before + 1, shown.size());
        assertEquals("Invite Friends", shown.get(before).getTitle());
        assertEquals("You should try this game!", shown.get(before).getMessage());
    }

    private static Object nothing(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    private static User friendWhoPlays(String facebookId, String name) {
        LandeDorUser friend = new LandeDorUser();
        friend.setParentClass(LandeDorUser.class);
        friend.setFacebookId(facebookId);
        friend.setFirstName(name);
        friend.levelAttempted(null, "RELAXED-1", 1800, 3, true);
        return friend;
    }

    /** libGDX's desktop files, with the local ones (the saved users) kept in the given folder. */
    private static Files localFilesIn(final File folder) {
        final Files files = new Lwjgl3Files();
        return new Files() {
            @Override
            public FileHandle getFileHandle(String path, FileType type) {
                return type == FileType.Local ? local(path) : files.getFileHandle(path, type);
            }

            @Override
            public FileHandle classpath(String path) {
                return files.classpath(path);
            }

            @Override
            public FileHandle internal(String path) {
                return files.internal(path);
            }

            @Override
            public FileHandle external(String path) {
                return files.external(path);
            }

            @Override
            public FileHandle absolute(String path) {
                return files.absolute(path);
            }

            @Override
            public FileHandle local(String path) {
                return files.absolute(new File(folder, path).getPath());
            }

            @Override
            public String getExternalStoragePath() {
                return files.getExternalStoragePath();
            }

            @Override
            public boolean isExternalStorageAvailable() {
                return files.isExternalStorageAvailable();
            }

            @Override
            public String getLocalStoragePath() {
                return folder.getPath() + File.separator;
            }

            @Override
            public boolean isLocalStorageAvailable() {
                return true;
            }
        };
    }
}

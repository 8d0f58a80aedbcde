/*
 * Synchronises the current user's profile with Facebook and the game server. runSync checks that
 * the game allows syncing, then posts a background task. That task fetches the Facebook profile
 * first when a day has passed and a token exists, and otherwise goes straight to the server.
 * runFacebookSync copies profile fields and friend ids into the current user, then continues with
 * runServerSync in every outcome of the callback. runServerSync posts a SyncUserRequest; the
 * parsed reply is applied on the libGDX application thread by dispatchSyncResponse, which reports
 * okResult or the exception to the callback. init must run before getInstance.
 */
package game.sync;

import app.logging.ErrorReporter;
import app.json.JsonUtils;
import app.log.Log;
import app.platform3.Platform;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;
import app.game.ScribbleGame;
import app.net.http.Callback;
import app.net.http.HttpListener;
import app.purchase.UserUpdater;
import app.social.facebook.friends.FacebookSession;
import app.ui.collection.facebook.FacebookApi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.requests.SyncUserRequest;
import com.solvetor.backendshared.responses.SyncUserResponse;
import com.solvetor.gamebase.httpcomms.WebserviceRequest;
import com.solvetor.gamebase.social.facebook.api.FriendResponse;
import com.solvetor.gamebase.social.facebook.api.UserResponse;

import java.io.IOException;

public class SyncManager {

    /**
     * The value passed to the callback on success, so callers can tell it apart from a Throwable
     * or from the null sent when syncing is not allowed.
     */
    public static final Object okResult = "OK";
    public final FacebookSession facebookClient;
    public final UserManager userManager;
    public long lastSyncTime;
    public boolean syncing;
    public static SyncManager instance;

    public SyncManager(FacebookSession facebookClient, UserManager userManager) {
        this.facebookClient = facebookClient;
        this.userManager = userManager;
    }

    /**
     * Throws until init has created the shared instance.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("The SyncManager has not been initialised");
        }
        return instance;
    }

    public boolean isSyncing() {
        return syncing;
    }

    /** Runs the sync if this game supports it.
     * @param callback - called once the sync has finished; may be null. */
    public void runSync(final Callback callback) {

        // For an unsupported game the callback receives null at once, no task is posted and
        // syncing is left unchanged.
        if (!isSyncAllowed()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        // Set before posting, so isSyncing reports true as soon as runSync returns.
        syncing = true;

        Platform.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetch from Facebook at most once a day
                    if (lastSyncTime + 86400000L <= TimeUtils.millis() && !StringUtils.isEmpty(facebookClient.getAccessToken())) {
                        // lastSyncTime starts at 0 and is set only after a profile with an id
                        // arrives. The first run with a token therefore goes to Facebook, and
                        // after a fetch at time t, runs before t + 86400000 ms go straight to the
                        // server.
                        runFacebookSync(callback);
                    } else {
                        runServerSync(callback);
                    }
                } finally {
                    syncing = false;
                }
            }
        }, "sync", true, false);
    }

    public static boolean isSyncAllowed() {
        // Any game id not listed falls through to true.
        switch (ScribbleGame.getGameId()) {
            // These games don't support syncing.
            case UNKNOWN:
            case WORD_NUT:
            case TEST_GAME:
            case EXQUISITE_CORPSE:
                return false;
        }

        return true;
    }

    /** Fetch the user's data from Facebook */
    public final void runFacebookSync(final Callback callback) {
        try {
            FacebookApi.fetchProfile(facebookClient.getAccessToken(), new FacebookApi.UserCallback() {
                @Override
                public void onResult(UserResponse r, Throwable err) {
                    // A missing profile or an error skips the field copy, and err is not reported,
                    // but the server sync below still runs.
                    if (r != null && r.id != null) {
                        // If the profile belongs to a different Facebook account than the stored
                        // one, switchToUser saves the old user and loads the one stored under the
                        // new id before fields are overwritten. An empty stored id simply takes
                        // the new id.
                        if (!StringUtils.isEmpty(userManager.getCurrentUser().getFacebookId()) && !StringUtils.matches(r.id, userManager.getCurrentUser().getFacebookId())) {
                            Log.info("Facebook Sync", "Handling non-matching Facebook IDs");
                            userManager.switchToUser(r.id);
                        }
                        userManager.getCurrentUser().setFirstName(r.first_name);
                        userManager.getCurrentUser().setSurname(r.last_name);
                        userManager.getCurrentUser().setScreenName(r.name);
                        userManager.getCurrentUser().setEmail(r.email);
                        userManager.getCurrentUser().setFacebookId(r.id);
                        userManager.getCurrentUser().setGender(r.gender);
                        userManager.getCurrentUser().setReferrer(r.referrer);
                        userManager.getCurrentUser().setFacebookBusinessToken(r.token_for_business);

                        importFriends(r.friends);
                        // Updated only on a usable profile, so a failed fetch is tried again on
                        // the next sync.
                        lastSyncTime = TimeUtils.millis();
                    }
                    runServerSync(callback);
                }
            });
        } catch (Exception e) {
            // An exception from starting the fetch goes to the callback, and no server sync
            // follows.
            if (callback != null) {
                callback.onResult(e);
            }
            ErrorReporter.handle(e, false);
        }
    }

    public static void init(FacebookSession facebookSession, UserManager userManager) {
        instance = new SyncManager(facebookSession, userManager);
    }

    /** Send the user's data to the server and apply the response. */
    public final void runServerSync(final Callback callback) {
        // The request captures the current user's state at this moment; later edits wait for the
        // next sync.
        SyncUserRequest syncUserRequest = new SyncUserRequest(ScribbleGame.getGameId(), userManager.getCurrentUser());
        try {
            WebserviceRequest webserviceRequest = new WebserviceRequest(SettingsFlags.getAppEngineUrl() + "service/syncuser", syncUserRequest);

            // The game id travels both inside the request and as a header.
            webserviceRequest.addHeader("game-id", ScribbleGame.getGameId().toString());

            webserviceRequest.send(new HttpListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A body that cannot be parsed is rethrown from the listener; libGDX's
                        // net code reports it to onFailure below, which passes it to the callback.
                        SyncUserResponse syncUserResponse = JsonUtils.fromJson(response, SyncUserResponse.class);
                        dispatchSyncResponse(syncUserResponse, callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new RuntimeException("Sync Failure", e);
                    }
                }

                @Override
                public void onFailure(Throwable err) {
                    // Transport failures and rethrown parse errors both end here; the callback
                    // receives the throwable.
                    err.printStackTrace();
                    if (callback != null) {
                        callback.onResult(err);
                    }
                }
            });
        } catch (IOException e) {
            // An IOException while building or sending the request reaches the callback, and no
            // response handling follows.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(e);
            }
        }
    }

    public final void importFriends(FriendResponse friendResponse) {
        if (friendResponse != null && friendResponse.data != null) {
            for (FriendResponse.FriendData friend : friendResponse.data) {
                userManager.getCurrentUser().addFriend(friend.id);
            }
        }
    }

    public void dispatchSyncResponse(final SyncUserResponse response, final Callback callback) {
        // The response is applied on the libGDX application thread. The callback runs there too,
        // with okResult or the exception thrown by applySyncResponse.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    applySyncResponse(response);
                    if (callback != null) {
                        callback.onResult(okResult);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onResult(e);
                    }
                }
            }
        });
    }

    /**
     * A null response or a missing user each return quietly, and dispatchSyncResponse still
     * reports okResult; an error message is thrown, so the callback receives it.
     */
    public final void applySyncResponse(SyncUserResponse response) {
        if (response == null) {
            return;
        }
        // The server's stack trace is logged, and the thrown message becomes the callback's
        // result.
        if (response.getErrorMessage() != null) {
            Log.error("Facebook Sync", response.getStackTrace(), false);
            throw new RuntimeException(response.getErrorMessage());
        }
        if (response.getUser() == null) {
            return;
        }
        // The account is switched only when both ids are non-empty and differ; if either side is
        // empty, the merge goes ahead on the current user.
        if (!StringUtils.isEmpty(response.getUser().getFacebookId()) && !StringUtils.isEmpty(userManager.getCurrentUser().getFacebookId()) && !StringUtils.matches(response.getUser().getFacebookId(), userManager.getCurrentUser().getFacebookId())) {
            Log.info("Facebook Sync", "Handling non-matching Facebook IDs");
            userManager.switchToUser(response.getUser().getFacebookId());
        }

        // The flag is raised around the merge, friend saves and gift flush, and the finally block
        // clears it even when one of them throws.
        userManager.getCurrentUser().setIsSyncUpdate(true);
        try {
            // update server-dictated fields
            userManager.getCurrentUser().merge(response.getUser());
            addUsers(response.getFriends());
            // Sends the user to UserUpdater only when it has gifts.
            flushGifts();
        } finally {
            userManager.getCurrentUser().setIsSyncUpdate(false);
        }
        Log.info("Facebook Sync", "Sync successful");
    }

    public final void flushGifts() {
        if (userManager.getCurrentUser().getUserGifts() != null) {
            UserUpdater.getInstance().update(userManager.getCurrentUser());
        }
    }

    /**
     * Each friend goes through saveFriend, which caches it at once and, in a posted task, writes
     * its file and calls setFriendSyncTime on the current user.
     */
    public final void addUsers(Array<User> friends) {
        if (friends == null) {
            return;
        }
        for (int i = 0; i < friends.size; i++) {
            userManager.saveFriend(friends.get(i));
        }
    }
}

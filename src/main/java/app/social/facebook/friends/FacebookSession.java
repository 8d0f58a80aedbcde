/*
 * Wraps an optional FacebookConnector and relays its connect, disconnect and error events to a
 * listener list of its own, so screens can subscribe without touching the connector. It registers
 * itself with the connector in the constructor and starts a sync on each connect before notifying
 * its listeners. Token checks are cached per token in two sets, and a token found invalid is
 * hidden by getAccessToken, which in turn makes isLoggedIn false. With a null connector, most
 * operations fall back to a no-op, false, null or an immediate empty or error reply.
 */
package app.social.facebook.friends;

import app.net.http.Callback;
import app.i18n.Localization;
import app.game.ScribbleGame;
import app.ui.collection.facebook.FacebookApi;
import game.sync.SyncManager;
import app.core.services.facebook.FacebookListener;
import app.logging.ErrorReporter;
import app.log.Log;
import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.utils.Array;

import com.solvetor.gamebase.social.facebook.GameRequestListener;
import com.solvetor.gamebase.social.facebook.api.CheckTokenResponse;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FacebookSession implements FacebookListener {

    public final Array<FacebookListener> listeners = new Array();
    public final FacebookConnector connection;
    /**
     * Tokens the remote check rejected; getAccessToken returns null for any token in this set.
     */
    public final HashSet<String> invalidTokenUsers = new HashSet<>();
    /**
     * Tokens already confirmed, so verifyToken does not check them again.
     */
    public final HashSet<String> validTokenUsers = new HashSet<>();
    public final String appId;

    public FacebookSession(FacebookConnector connection, String appId) {
        this.connection = connection;
        this.appId = appId;
        // The session is added as a listener before initialize is called, so it is already
        // registered when initialization runs.
        if (connection != null) {
            connection.addListener(this);
            connection.initialize();
        }
    }

    public void removeListener(FacebookListener L) {
        this.listeners.removeValue(L, true);
    }

    public String getAccessToken() {
        FacebookConnector connector = this.connection;
        String token = null == connector ? null : connector.getAccessToken();
        // HashSet.contains accepts null, so a missing connector or token simply yields null.
        if (this.invalidTokenUsers.contains(token))
            return null;
        return token;
    }

    public boolean isLoggedIn() {
        try {
            // Any exception while reading the token is reported as logged out instead of being
            // thrown.
            return this.connection != null && this.getAccessToken() != null;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    public void addListener(FacebookListener L) {
        this.listeners.add(L);
    }

    public void connect() {
        if (this.connection != null) {
            try {
                this.connection.connect();
            } catch (Exception e) {
                ErrorReporter.handle(e, true);
            }
        }
    }

    public void connectWith(final FacebookListener listener) {
        if (this.connection == null) return;
        // One-shot wrapper: on the first connected, disconnected or error event it removes itself
        // and forwards that event, so the given listener hears at most one outcome of this
        // attempt.
        this.addListener(new FacebookListener() {            @Override
            public void onDisconnected(Object result) {
                FacebookSession.this.removeListener(this);
                listener.onDisconnected(result);
            }

            @Override
            public void onConnected(Object session) {
                FacebookSession.this.removeListener(this);
                listener.onConnected(session);
            }

            @Override
            public void onError(String reason, Object exception, Object invite) {
                FacebookSession.this.removeListener(this);
                listener.onError(reason, exception, invite);
            }
        });
        // The wrapper is registered before connecting, so an event fired synchronously by connect
        // still reaches it.
        this.connect();
    }

    @Override
    public void onConnected(Object session) {
        Log.info("Facebook", "Connected");

        // Every connect starts a sync with no result callback before the listeners are told.
        SyncManager.getInstance().runSync((Callback) null);

        // Iterates over a copy because one-shot listeners from connectWith remove themselves while
        // being notified, which would disturb iteration of the live array.
        Iterator iterator = new Array(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((FacebookListener) iterator.next()).onConnected(session);
        }
    }

    @Override
    public void onDisconnected(Object result) {
        Log.info("Facebook", "disconnected");
        Iterator iterator = new Array(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((FacebookListener) iterator.next()).onDisconnected(result);
        }
    }

    public void verifyToken() {
        String token = ScribbleGame.facebookSession.getAccessToken();
        // Each token is checked remotely only until it lands in one of the two sets; a known token
        // returns at once.
        if (this.invalidTokenUsers.contains(token)) return;
        if (this.validTokenUsers.contains(token)) return;

        FacebookApi.checkToken(appId, token, new FacebookApi.CheckTokenCallback() {
            @Override
            public void onResult(CheckTokenResponse response, Throwable earlierException) {

                // A null response leaves the token in neither set, so the next verifyToken call
                // checks it again.
                if(null == response)
                    return;

                // An empty access_token in the reply marks the token invalid, and any other reply
                // marks it valid.
                if (StringUtils.isEmpty(response.access_token)) {

                    // From now on getAccessToken returns null for this token, and isLoggedIn reports
                    // false.
                    invalidTokenUsers.add(token);

                } else {
                    validTokenUsers.add(token);
                }
            }
        });

    }

    @Override
    public void onError(String reason, Object exception, Object invite) {
        Log.info("Facebook", "Error " + reason);
        Iterator iterator = new Array(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((FacebookListener) iterator.next()).onError(reason, exception, invite);
        }
    }

    public void requestPermissions(List<String> permissions, boolean requestNewPermissions, StringSetCallback listener) {
        if (this.connection != null) {
            this.connection.requestPermissions(permissions, requestNewPermissions, listener);
        } else {
            // Without a connector, the callback is answered at once with no permissions granted.
            listener.onStrings(new HashSet<>());
        }
    }

    public void sendRequest(String helptext, String title, GameRequestListener listener, String users) {
        if (this.connection == null) {
            // With no connector, the listener, if any, gets an ERROR result with a translated
            // message and no ids.
            if (listener != null) {
                listener.onRequestComplete(GameRequestListener.Result.ERROR, null, Localization.translate("text-Unable_to_connect_to_Facebook"));
                return;
            }
            return;
        }
        this.connection.sendRequest(helptext, title, listener, users);
    }
}

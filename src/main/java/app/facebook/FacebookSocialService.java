/*
 * Links the game to Facebook login, permissions and game requests. The constructor registers this
 * object for activity results and creates one CallbackManager. onActivityResult feeds each result
 * to that manager, which passes it on to either the login callback or GameRequestCallback. Login
 * outcomes go out to every inherited listener, and then a waiting permission callback, if there is
 * one, receives the current permission set once. Game request outcomes go to the listener stored
 * by the latest sendRequest.
 */
package app.facebook;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.solvetor.android.AdHostActivity;
import app.game.ScribbleGame;
import app.social.facebook.friends.FacebookConnector;
import app.social.facebook.friends.StringSetCallback;
import com.solvetor.gamebase.social.facebook.GameRequestListener;
import app.log.Log;
import app.logging.ErrorReporter;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FacebookSocialService extends FacebookConnector implements AndroidEventListener {

    public final AdHostActivity host;
    public final CallbackManager callbackManager;
    public final GameRequestDialog gameRequestDialog;
    public GameRequestListener gameRequestListener;
    /**
     * Waiting callback from requestPermissions. A second request made before the first login
     * finishes replaces it.
     */
    public StringSetCallback loginCallback;

    public FacebookSocialService(AdHostActivity host) {
        this.host = host;
        // Registering here lets the host pass its activity results to onActivityResult, which
        // feeds callbackManager.
        this.host.addActivityListener(this);
        callbackManager = CallbackManager.Factory.create();
        gameRequestDialog = new GameRequestDialog(host);
        gameRequestDialog.registerCallback(callbackManager, new GameRequestCallback());


        FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {

            // Hands the current permissions to the waiting callback and clears it, so success,
            // cancel and error each answer a pending request at most once.
            public final void deliverLoginCallback() {
                if (FacebookSocialService.this.loginCallback != null) {
                    FacebookSocialService.this.loginCallback.onStrings(getCurrentPermissions());
                    FacebookSocialService.this.loginCallback = null;
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                for (int i = 0; i < listeners.size; i++) {
                    listeners.get(i).onConnected(loginResult);
                }
                deliverLoginCallback();
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported to listeners as a disconnect with a null argument.
                for (int i = 0; i < listeners.size; i++) {
                    listeners.get(i).onDisconnected(null);
                }
                deliverLoginCallback();
            }

            @Override
            public void onError(FacebookException exception) {
                ErrorReporter.formatException(exception);
                for (int i = 0; i < listeners.size; i++) {
                    listeners.get(i).onError(exception.getLocalizedMessage(), null, exception);
                }
                deliverLoginCallback();
            }
        };
        // Registered on LoginManager's shared instance against this service's callbackManager, so
        // only results routed through callbackManager reach it.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    @Override
    public void connect() {
        // Logs in with the read permissions supplied by ScribbleGame; the outcome arrives through
        // the login callback registered in the constructor.
        LoginManager.getInstance().logInWithReadPermissions(host, ScribbleGame.getInstance().getPermissions());
    }

    /**
     * Makes the non-release log line in getAccessToken appear only once per service instance.
     */
    public boolean tokenLogged;

    @Override
    public String getAccessToken() {
        if (!SettingsFlags.isRelease() && AccessToken.getCurrentAccessToken() != null && !tokenLogged) {
            Log.info("Facebook", "Access token available");
            tokenLogged = true;
        }
        // Returns null when no token is present; otherwise returns the raw token string.
        if (AccessToken.getCurrentAccessToken() == null)
            return null;
        return AccessToken.getCurrentAccessToken().getToken();
    }

    @Override
    public void initialize() {
        // The refresh result is only logged; it changes no state and notifies no listeners.
        AccessToken.refreshCurrentAccessToken(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                Log.info("refreshAccessToken", "OnTokenRefreshed");
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                Log.info("refreshAccessToken", "OnTokenRefreshFailed");
            }
        });

    }

    /**
     * Returns an empty set when no token is present, so callers never receive null.
     */
    public final Set<String> getCurrentPermissions() {
        if (AccessToken.getCurrentAccessToken() != null)
            return (AccessToken.getCurrentAccessToken().getPermissions());
        else
            return new HashSet<>();
    }

    @Override
    public void requestPermissions(List<String> permissions, boolean readonly, StringSetCallback callback) {

        // When StringUtils.containsAll of the requested and current permissions is false, the
        // callback is kept and a read or publish login starts; the result comes back through
        // deliverLoginCallback.
        if (!StringUtils.containsAll(permissions, getCurrentPermissions())) {
            loginCallback = callback;
            if (readonly)
                LoginManager.getInstance().logInWithReadPermissions(host, permissions);
            else
                LoginManager.getInstance().logInWithPublishPermissions(host, permissions);
        } else {
            // Otherwise the callback is answered at once with the current permissions and no login
            // is shown.
            callback.onStrings(getCurrentPermissions());
        }
    }

    @Override
    public void sendRequest(String message, String caption, GameRequestListener listener, String toUser) {
        // Only one listener is kept, so a second sendRequest made before the first dialog finishes
        // sends both results to the newer listener.
        gameRequestListener = listener;
        GameRequestContent.Builder builder = new GameRequestContent.Builder().
                setMessage(message).
                setTitle(caption);

        if (!StringUtils.isEmpty(toUser)) {
            // Recipients are split on commas, dropping any surrounding whitespace, so "a, b ,c"
            // becomes a, b and c.
            List<String> users = Arrays.asList(toUser.split("\\s*,\\s*"));
            builder.setRecipients(users);
        }
        GameRequestContent content = builder.build();
        gameRequestDialog.show(content);
    }


    public class GameRequestCallback implements FacebookCallback<GameRequestDialog.Result> {

        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            Log.info("FacebookAndroid", "GameRequestDialog onSuccess");
            HashSet<String> users = new HashSet<String>(result.getRequestRecipients());
            // A success with no recipients is reported as CANCELED and still passes the empty set;
            // cancel and error pass null users instead.
            if (users.size() > 0) {
                gameRequestListener.onRequestComplete(GameRequestListener.Result.SENT, users, null);
            } else {
                gameRequestListener.onRequestComplete(GameRequestListener.Result.CANCELED, users, null);
            }
        }

        @Override
        public void onCancel() {
            Log.info("FacebookAndroid", "GameRequestDialog onCancel");
            gameRequestListener.onRequestComplete(GameRequestListener.Result.CANCELED, null, null);
        }

        @Override
        public void onError(FacebookException error) {
            Log.info("FacebookAndroid", "GameRequestDialog onError");
            gameRequestListener.onRequestComplete(GameRequestListener.Result.ERROR, null, error.getLocalizedMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result so that login and game request flows started from this service can
        // complete.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isConnected() {
        return (true);
    }
}

/*
 * Stand-in for the Facebook Android SDK (served only as an AAR): a plain sign-in. A log-in logs
 * the test user in at once (the user named by the system property facebook.testUser, "100001"
 * by default), grants the permissions asked for and tells the registered callback. As with the
 * real sign-in, read permissions are asked for through logInWithReadPermissions and publish
 * permissions (publish_..., manage_...) through logInWithPublishPermissions; a permission asked
 * for through the wrong call ends the log-in in onError, and the current token stays as it was.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static String getTestUserId() {
        return System.getProperty("facebook.testUser", "100001");
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions, true);
    }

    private void logIn(Collection<String> permissions, boolean publish) {
        for (String permission : permissions) {
            if (isPublishPermission(permission) != publish) {
                fail(new FacebookException("Cannot pass a " + (publish ? "read" : "publish") + " permission (" + permission
                        + ") to a request for " + (publish ? "publish" : "read") + " authorization"));
                return;
            }
        }

        String userId = getTestUserId();
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && userId.equals(current.getUserId())) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken("test-token." + userId, userId, granted);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    private void fail(FacebookException e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    private static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }
}

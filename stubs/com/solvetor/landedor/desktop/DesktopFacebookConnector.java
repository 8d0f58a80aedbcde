/*
 * Stand-in for the phone's Facebook sign-in (FacebookSocialService over the Facebook SDK, which no
 * registry serves) on the desktop start: a plain sign-in. connect() logs the test user in (the
 * user named by the system property facebook.testUser, "100001" by default, as the SDK stand-in
 * does) with the game's permissions; its token names the user, so the Graph stand-in reached
 * through SettingsFlags.getAppEngineUrl() answers for that user. A game request is answered at
 * once with the recipients it names, and a request naming no one is cancelled.
 */
package com.solvetor.landedor.desktop;

import app.game.ScribbleGame;
import app.log.Log;
import app.social.facebook.friends.FacebookConnector;
import app.social.facebook.friends.StringSetCallback;
import com.solvetor.gamebase.social.facebook.GameRequestListener;
import com.solvetor.utils.text.StringUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DesktopFacebookConnector extends FacebookConnector {

    public String accessToken;
    public final Set<String> permissions = new HashSet<String>();

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void connect() {
        logIn(ScribbleGame.getInstance().getPermissions());
    }

    /** Like the SDK's log-in: the listeners hear of every log-in, including a repeated one. */
    public final void logIn(Collection<String> granted) {
        String userId = System.getProperty("facebook.testUser", "100001");
        accessToken = "test-token." + userId;
        permissions.addAll(granted);
        Log.info("Facebook", "Test user " + userId + " logged in");
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).onConnected(accessToken);
        }
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void sendRequest(String helptext, String title, GameRequestListener requestListener, String users) {
        HashSet<String> recipients = new HashSet<String>();
        if (!StringUtils.isEmpty(users)) {
            List<String> ids = Arrays.asList(users.split("\\s*,\\s*"));
            recipients.addAll(ids);
        }
        Log.info("Facebook", "Game request \"" + title + "\" / \"" + helptext + "\" to " + recipients);
        if (requestListener == null) {
            return;
        }
        if (recipients.isEmpty()) {
            requestListener.onRequestComplete(GameRequestListener.Result.CANCELED, null, null);
        } else {
            requestListener.onRequestComplete(GameRequestListener.Result.SENT, recipients, UUID.randomUUID().toString());
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void requestPermissions(List<String> permissions, boolean requestNewPermissions, StringSetCallback stringSetCallback) {
        if (accessToken == null || !this.permissions.containsAll(permissions)) {
            logIn(permissions);
        }
        stringSetCallback.onStrings(new HashSet<String>(this.permissions));
    }
}

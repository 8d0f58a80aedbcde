/*
 * Abstract connection to Facebook that subclasses implement: they supply the access token, the
 * connection state, game requests and permission requests. This base only keeps the registered
 * listeners.
 */
package app.social.facebook.friends;

import com.solvetor.gamebase.social.facebook.GameRequestListener;

import com.badlogic.gdx.utils.Array;
import app.core.services.facebook.FacebookListener;

import java.util.List;

public abstract class FacebookConnector {
    /**
     * Listeners are only appended here, and adding the same listener twice keeps both entries.
     */
    public final Array<FacebookListener> listeners = new Array();

    public abstract String getAccessToken();

    public abstract void connect();

    public abstract boolean isConnected();

    public void addListener(FacebookListener L) {
        this.listeners.add(L);
    }

    public abstract void sendRequest(String helptext, String title, GameRequestListener requestListener, String users);

    public abstract void initialize();

    public abstract void requestPermissions(List<String> permissions, boolean requestNewPermissions, StringSetCallback stringSetCallback);
}

package app.core.services.facebook;

/**
 * Hears how a Facebook log-in ends.
 */
public interface FacebookListener {

    void onConnected(Object session);

    void onDisconnected(Object result);

    void onError(String reason, Object exception, Object invite);
}

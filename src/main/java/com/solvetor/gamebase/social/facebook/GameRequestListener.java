/*
 * Callback for the outcome of a game request, with the user ids and the request id.
 */
package com.solvetor.gamebase.social.facebook;

import java.util.HashSet;

public interface GameRequestListener {
    enum Result {
        NONE,
        CANCELED,
        ERROR,
        SENT
    }

    void onRequestComplete(Result result, HashSet<String> userIds, String requestId);
}

/*
 * Stand-in for the Facebook Android SDK (served only as an AAR): how a log-in or a game request
 * ends.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

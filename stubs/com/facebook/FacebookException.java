/*
 * Stand-in for the Facebook Android SDK (served only as an AAR): the error that the sign-in and
 * game request stand-ins report to their callbacks.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

/*
 * Stand-in for Firebase Analytics (an AAR that no Maven registry serves): the events an app logs
 * are written to the Android log; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /** One instance for the whole app. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "Logging event: " + name + " " + (params == null ? new Bundle() : params));
    }

    public static class Param {
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
    }

    public static class Event {
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
    }
}

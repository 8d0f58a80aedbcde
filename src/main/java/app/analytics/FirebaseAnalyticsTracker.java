/*
 * Forwards analytics calls to Firebase Analytics, using the instance the constructor obtains for
 * the given activity. Only trackCustom and trackEventQueued log anything. The first records a
 * virtual-currency spend or earn event, and the second records an event named after its category
 * and action. Both build a Bundle of parameters and skip logging when the Firebase instance is
 * null.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;

import app.analytics2.AnalyticsListener;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsTracker implements AnalyticsListener {

    public FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsTracker(Activity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void init() {

    }

    @Override
    public void trackCustom(String name, int value, boolean debet, String itemName, String details) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, name);
            bundle.putInt(FirebaseAnalytics.Param.VALUE, value);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, details);
            // When debet is true the call records spending (SPEND_VIRTUAL_CURRENCY), and when
            // false it records earning (EARN_VIRTUAL_CURRENCY); the bundle is the same either way.
            if (debet)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
            else
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
        }
    }

    @Override
    public void trackScreen(String screen) {

    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {

    }

    @Override
    public void trackException(Throwable throwable) {

    }

    @Override
    public void trackEventQueued(String category, String action, String label, long value) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putLong("value", value);
            // Category "shop" and action "open" give the event name "shop_open", and all four
            // values also travel as bundle parameters.
            firebaseAnalytics.logEvent(category + "_" + action, bundle);
        }
    }

    @Override
    public void trackScreenView(String screen) {

    }
}

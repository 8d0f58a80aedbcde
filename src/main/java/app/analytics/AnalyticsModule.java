/*
 * Wraps a FirebaseAnalyticsTracker built from the host activity and hands it out through
 * getTracker, typed as an AnalyticsListener.
 */
package app.analytics;

import com.solvetor.android.AdHostActivity;
import app.analytics2.AnalyticsListener;

public class AnalyticsModule {

    public final AdHostActivity host;
    public FirebaseAnalyticsTracker tracker;

    public AnalyticsModule(AdHostActivity host, String firebaseAppId) {
        // The tracker is created first, before host is assigned and initialize runs.
        tracker = new FirebaseAnalyticsTracker(host);
        this.host = host;
        initialize();
    }

    public void initialize() {

    }

    public AnalyticsListener getTracker() {
        return tracker;
    }
}

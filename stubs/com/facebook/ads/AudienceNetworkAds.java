/*
 * Stand-in for Facebook Audience Network's AudienceNetworkAds: remembers the app it was started
 * for.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}

/*
 * Stand-in for Google Mobile Ads' MobileAds (the SDK is an AAR that no Maven registry serves):
 * remembers the app it was started for and the request configuration it was given.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    static Context appContext;
    static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}

/*
 * Stand-in for Google Mobile Ads' MobileAds (the SDK is an AAR that no Maven registry serves).
 * No advert server is reached, so there is nothing to start, and the request configuration (the
 * test devices) changes nothing the stand-in adverts do.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}

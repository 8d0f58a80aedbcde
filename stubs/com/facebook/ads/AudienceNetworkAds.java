/*
 * Stand-in for Facebook Audience Network's AudienceNetworkAds: no advert server is reached, so
 * there is nothing to start.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}

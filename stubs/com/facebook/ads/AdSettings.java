/*
 * Stand-in for Facebook Audience Network's AdSettings: the test devices an app registers, which
 * change nothing the stand-in adverts do.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}

/*
 * Stand-in for Facebook Audience Network's Ad (the SDK is an AAR that no Maven registry serves):
 * an advert that loads and can be destroyed.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}

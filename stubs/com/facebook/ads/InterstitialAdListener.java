/*
 * Stand-in for Facebook Audience Network's InterstitialAdListener: an advert's callbacks plus the
 * full-screen ones.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

/*
 * Stand-in for Google Mobile Ads' AdRequest: one request for an ad. The stand-in adverts serve
 * every request alike.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

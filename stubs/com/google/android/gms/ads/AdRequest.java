/*
 * Stand-in for Google Mobile Ads' AdRequest: one request for an ad, made under the request
 * configuration in force when it is built.
 */
package com.google.android.gms.ads;

public class AdRequest {

    final RequestConfiguration configuration;

    AdRequest(RequestConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(MobileAds.requestConfiguration);
        }
    }
}

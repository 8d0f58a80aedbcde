/*
 * Stand-in for Google Mobile Ads' RequestConfiguration: the test devices an app registers, which
 * change nothing the stand-in adverts do.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

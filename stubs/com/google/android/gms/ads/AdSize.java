/*
 * Stand-in for Google Mobile Ads' AdSize: a banner's size in density-independent pixels.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int widthDp;
    final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The full given width, at the standard banner height for that width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int heightDp = widthDp >= 728 ? 90 : widthDp >= 468 ? 60 : 50;
        return new AdSize(widthDp, heightDp);
    }

    int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

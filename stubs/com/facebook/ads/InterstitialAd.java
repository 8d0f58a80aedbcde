/*
 * Stand-in for Facebook Audience Network's InterstitialAd. A load succeeds on the main thread's
 * next turn; show() covers the activity with a plain full-screen view that a tap closes. Each
 * loaded ad shows once. No advert server is reached.
 */
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (placementId == null || placementId.isEmpty()) {
                    if (adListener != null) adListener.onError(InterstitialAd.this, new AdError("No placement id"));
                    return;
                }
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Returns false, showing nothing, unless an ad is loaded and there is an activity to show it in. */
    public boolean show() {
        if (destroyed || !loaded || !(context instanceof Activity)) return false;
        loaded = false;
        final TextView creative = new TextView(context);
        creative.setText("Audience Network interstitial " + placementId + " (tap to close)");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.rgb(0x29, 0x48, 0x7d));
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) creative.getParent()).removeView(creative);
                if (adListener != null) adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        ((Activity) context).addContentView(creative, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}

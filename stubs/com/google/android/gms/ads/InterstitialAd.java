/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the API before 20.0). A load succeeds on the
 * main thread's next turn; show() covers the activity with a plain full-screen view that a tap
 * closes. Each loaded ad shows once. No advert server is reached.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) adListener.onAdFailedToLoad(AdView.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless an ad is loaded and the context is an activity to show it in. */
    public void show() {
        if (!loaded || !(context instanceof Activity)) return;
        loaded = false;
        final TextView creative = new TextView(context);
        creative.setText("AdMob interstitial " + adUnitId + " (tap to close)");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.rgb(0x0d, 0x47, 0xa1));
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) creative.getParent()).removeView(creative);
                if (adListener != null) adListener.onAdClosed();
            }
        });
        ((Activity) context).addContentView(creative, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adListener != null) adListener.onAdOpened();
    }
}

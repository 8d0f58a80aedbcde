/*
 * Stand-in for Google Mobile Ads' AdView (banner). A load succeeds on the main thread's next turn
 * and shows a plain coloured view of the banner's size; a tap on it is an advert click. No
 * advert server is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    /** The error code of a request that can't be served (no ad unit or size set). */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                    if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                showCreative();
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void showCreative() {
        removeAllViews();
        TextView creative = new TextView(getContext());
        creative.setText("AdMob banner " + adUnitId);
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.rgb(0x1a, 0x73, 0xe8));
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener == null) return;
                // Nothing is opened, so the click's overlay closes at once.
                adListener.onAdClicked();
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
        addView(creative, new LayoutParams(adSize.toPixels(getContext(), adSize.widthDp), adSize.toPixels(getContext(), adSize.heightDp)));
    }
}

/*
 * Stand-in for Facebook Audience Network's AdView (banner). A load succeeds on the main thread's
 * next turn and shows a plain coloured view of the banner's height; a tap on it is an advert
 * click. No advert server is reached.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // Unlike Audience Network, nothing is fetched: the posted task adds a local text view and
        // reports it loaded. A null or empty placement id is the only failure, and
        // onLoggingImpression is never called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (placementId == null || placementId.isEmpty()) {
                    if (adListener != null) adListener.onError(AdView.this, new AdError("No placement id"));
                    return;
                }
                showCreative();
                if (adListener != null) adListener.onAdLoaded(AdView.this);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void showCreative() {
        removeAllViews();
        TextView creative = new TextView(getContext());
        creative.setText("Audience Network banner " + placementId);
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.rgb(0x42, 0x67, 0xb2));
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) adListener.onAdClicked(AdView.this);
            }
        });
        int heightPx = Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, heightPx));
    }
}

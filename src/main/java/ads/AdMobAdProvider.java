/*
 * Shows Google Mobile Ads banners and interstitials inside the host activity's layout. The
 * constructor starts the SDK. Banner creation, loading, visibility changes and removal are each
 * posted to the UI thread through runOnUiThread. The two ad listeners set the loaded flags that
 * isBannerReady and isInterstitialReady return. loadBanner clears the banner flag before each
 * request, and closing an interstitial clears its flag. When no ad object exists yet, loadBanner
 * and loadInterstitial fall back to the matching create method, which builds the object and then
 * calls the load method again.
 */
package ads;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.solvetor.android.AdHostActivity;
import com.solvetor.gamebase.adverts.AdProvider;

import app.log.Log;
import app.logging.ErrorReporter;

import java.util.Collections;

/**
 * Implementation of an admob ad provider. See {@link AdProvider}.
 */
public class AdMobAdProvider extends AdProvider {
    private final AdHostActivity activity;
    private final String placementId;
    private final String adUnitId;
    private InterstitialAd interstitial;
    private AdView bannerView;
    /**
     * Set while a createBanner runnable is pending or running, so repeated createBanner calls in
     * that window return without adding a second view.
     */
    private boolean loading;
    /**
     * Set only by InterstitialListener.onAdLoaded, and cleared by createInterstitial, onAdClosed
     * and destroy.
     */
    private boolean interstitialLoaded;
    private boolean bannerLoaded;
    /**
     * Passed unchanged to RelativeLayout.LayoutParams.addRule, so it must be a RelativeLayout verb
     * that takes no anchor view.
     */
    private final int adPosition;

    /**
     * Constructor.
     *
     * @param activity    Activity hosting this provider.
     * @param placementId The ad unit id used for interstitial ads.
     * @param adUnitId    The ad unit id used for the banner.
     * @param adPosition  The position to place the ad banner.
     */
    public AdMobAdProvider(final AdHostActivity activity, final String placementId, final String adUnitId,
                           final int adPosition) {
        this.activity = activity;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.adPosition = adPosition;

        // The SDK is initialized once per provider, before any banner or interstitial request is
        // built.
        MobileAds.initialize(activity);

        // In test mode the configured device id is registered as a test device for every later
        // request.
        if (AdHostActivity.isTestMode()) {
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(Collections.singletonList("YOUR_TEST_DEVICE_ID"));
            MobileAds.setRequestConfiguration(builder.build());
        }
    }

    @Override
    public String getProviderName() {
        return "google";
    }

    @Override
    public void createBanner() {
        // Without this guard a second call before the UI runnable finishes would create and attach
        // another AdView.
        if (loading) {
            return;
        }

        loading = true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSize adSize = computeAdSize();

                bannerView = new AdView(activity);
                bannerView.setAdUnitId(adUnitId);
                bannerView.setAdSize(adSize);
                bannerView.setAdListener(bannerListener);
                bannerView.setBackgroundColor(Color.TRANSPARENT);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The position rule is applied before CENTER_IN_PARENT, so both rules are set on
                // the same params.
                params.addRule(adPosition);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.setMargins(0, 0, 0, 0);

                activity.getLayout().addView(bannerView, params);

                // The view is attached hidden, so it appears only when showBanner makes it
                // visible.
                bannerView.setVisibility(View.GONE);

                loadBanner();

                // Cleared only after loadBanner has posted its request, so createBanner can run
                // again, e.g. from reload.
                loading = false;
            }
        });
    }

    @Override
    public void createInterstitial() {
        // Cleared before the new object exists, so isInterstitialReady stays false until the
        // listener's onAdLoaded() fires for this instance.
        interstitialLoaded = false;

        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(placementId);
        interstitial.setAdListener(interstitialListener);

        // interstitial is now non-null, so loadInterstitial posts loadAd rather than calling back
        // into this method.
        loadInterstitial();
    }

    @Override
    public boolean isBannerReady() {
        return bannerLoaded;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    @Override
    public void showBanner() {
        if (bannerView != null && bannerView.getVisibility() != View.VISIBLE) {
            setBannerVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBanner() {
        if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
            setBannerVisibility(View.GONE);
            // A hidden banner immediately requests a fresh ad, and bannerLoaded stays false until
            // that request completes.
            loadBanner();
        }
    }

    @Override
    public void showInterstitial() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isLoaded is checked on the UI thread at show time. The readiness flag is not
                    // used here.
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    }
                    else {
                        // With no loaded interstitial, a new request is started and the banner is
                        // shown in its place.
                        loadInterstitial();
                        showBanner();
                    }
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);
                }
            }
        });
    }

    @Override
    public void destroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bannerView != null) {
                        // removeBannerView clears bannerView at once and posts the detach and
                        // destroy for the old view.
                        removeBannerView();
                    }
                    bannerLoaded = false;

                    // Dropped, so no destroyed provider counts as ready.
                    interstitial = null;
                    interstitialLoaded = false;
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);
                }
            }
        });
    }

    @Override
    public void reload() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old view is removed first. Its field is already null when createBanner
                    // runs, so the new view replaces it rather than joining it.
                    removeBannerView();

                    createBanner();
                    createInterstitial();
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);
                }
            }
        });
    }

    /**
     * Compute the ad size to use given the current screen size.
     *
     * @return The adsize to use.
     */
    private AdSize computeAdSize() {
        // get the screen width (in density pixels)
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float layoutWidth = activity.getLayout().getWidth();
        // A width of 0 means the layout has not been measured yet, so the full screen width is
        // used instead. E.g. 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
        int bannerWidth = (int) ((layoutWidth == 0 ? outMetrics.widthPixels : layoutWidth) / density);

        // Returns an anchored adaptive size for the current orientation at that dp width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getContext(), bannerWidth);
    }

    /**
     * Load an ad into the banner view.
     */
    public void loadBanner() {
        // Cleared before the request, so isBannerReady reports false until
        // BannerListener.onAdLoaded fires for this load.
        bannerLoaded = false;

        // With no view yet, createBanner builds one and its runnable calls back here once
        // bannerView is set.
        if (bannerView == null) {
            createBanner();
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bannerView.loadAd(createAdRequestBuilder().build());
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);

                    // A request that throws hides the banner so no empty view stays on screen.
                    setBannerVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Load an interstitial ad.
     */
    public void loadInterstitial() {
        if (interstitial == null) {
            createInterstitial();
        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each load sends a new AdRequest built with no extra options.
                    interstitial.loadAd(createAdRequestBuilder().build());
                }
            });
        }
    }

    /**
     * Set the visibility of the banner ad view.
     *
     * @param visibility The visibility to use.
     */
    private void setBannerVisibility(final int visibility) {
        // bannerView is read when the runnable executes, not when it is posted. Any exception from
        // setVisibility goes to ErrorReporter.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bannerView.setVisibility(visibility);
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);
                }
            }
        });
    }

    /**
     * Create an adrequest builder.
     *
     * @return the request builder.
     */
    private AdRequest.Builder createAdRequestBuilder() {
        return new AdRequest.Builder();
    }

    /**
     * Request that the banner view is removed completely.
     */
    private void removeBannerView() {
        // The view is captured in a local because the field is cleared before the posted runnable
        // executes.
        final AdView banner = bannerView;

        if (banner == null) {
            return;
        }

        // Clearing the field here, on the calling thread, makes later loadBanner or createBanner
        // calls build a new view at once.
        bannerView = null;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The parent check skips detaching when the view has no parent, and the view
                    // is still destroyed.
                    if (banner.getParent() != null) {
                        ((ViewManager) banner.getParent()).removeView(banner);
                    }

                    banner.destroy();
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);
                }
            }
        });
    }

    /**
     * Specific interstitial ad listener.
     */
    private class InterstitialListener extends AdListener {
        @Override
        public void onAdClosed() {
            Log.info("AdMobAdProvider", "InterstitialAdListener onAdClosed");

            // The closed ad can no longer be shown, so readiness drops until the next onAdLoaded.
            interstitialLoaded = false;

            // reload a new ad in the background
            loadInterstitial();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            Log.info("AdMobAdProvider", "InterstitialAdListener onAdFailedToLoad " + i);
        }

        @Override
        public void onAdImpression() {
            Log.info("AdMobAdProvider", "InterstitialAdListener onAdImpression");
        }

        @Override
        public void onAdLeftApplication() {
            Log.info("AdMobAdProvider", "InterstitialAdListener onAdLeftApplication");
        }

        @Override
        public void onAdLoaded() {
            Log.info("AdMobAdProvider", "InterstitialAdListener onAdLoaded");

            // This is the only place that marks the interstitial ready.
            interstitialLoaded = true;
        }

        @Override
        public void onAdOpened() {
            Log.info("AdMobAdProvider", "InterstitialAdListener onAdOpened");
        }

        @Override
        public void onAdClicked() {
            Log.info("AdMobAdProvider", "InterstitialAdListener onAdClicked");
        }
    }

    /**
     * Specific banner ad listener.
     */
    private class BannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            Log.info("AdMobAdProvider", "BannerAdListener onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(int i) {
            Log.info("AdMobAdProvider", "BannerAdListener onAdFailedToLoad " + i);
        }

        @Override
        public void onAdImpression() {
            Log.info("AdMobAdProvider", "BannerAdListener onAdImpression");
        }

        @Override
        public void onAdLeftApplication() {
            Log.info("AdMobAdProvider", "BannerAdListener onAdLeftApplication");
        }

        @Override
        public void onAdLoaded() {
            Log.info("AdMobAdProvider", "BannerAdListener onAdLoaded");

            // This is the only place that marks the banner ready. loadBanner clears the flag again
            // for the next request.
            bannerLoaded = true;
        }

        @Override
        public void onAdOpened() {
            Log.info("AdMobAdProvider", "BannerAdListener onAdOpened");
        }

        @Override
        public void onAdClicked() {
            Log.info("AdMobAdProvider", "BannerAdListener onAdClicked");
        }
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist before any
     * create method can attach them.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener();
    private final BannerListener bannerListener = new BannerListener();
}

package ads;

import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.TimeUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.solvetor.gamebase.adverts.AdvertsManager;
import com.solvetor.gamebase.screens.BaseScreen;

import com.solvetor.android.AdHostActivity;
import com.solvetor.gamebase.adverts.AdProvider;

import app.log.Log;
import app.logging.ErrorReporter;

/**
 * Implementation of a facebook ad provider. See {@link AdProvider} for background.
 */
public class FacebookAdProvider extends AdProvider {
    private final AdHostActivity activity;
    private final String interstitialPlacementId;
    private InterstitialAd interstitialAd;
    private AdView bannerView;
    /**
     * Set on each interstitial load; read by isAdExpired.
     */
    private long lastAdLoadTime;
    private final String bannerPlacementId;
    private boolean interstitialLoaded;
    private boolean bannerLoaded;
    /**
     * Only ever reset to false by onInterstitialDismissed.
     */
    private boolean interstitialLoading;
    private boolean bannerLoading;

    /**
     * Built with the instance, so they already exist whenever an ad object is created.
     */
    private final FacebookInterstitialListener interstitialListener = new FacebookInterstitialListener();
    private final FacebookBannerListener bannerListener = new FacebookBannerListener();

    /**
     * Constructor.
     *
     * @param activity               Activity hosting this provider.
     * @param interstitialPlacementId Interstitial ad placement id from Facebook Ads.
     * @param bannerPlacementId       Banner ad placement id from Facebook Ads.
     */
    public FacebookAdProvider(AdHostActivity activity, final String interstitialPlacementId,
                              final String bannerPlacementId) {
        this.interstitialPlacementId = interstitialPlacementId;
        this.bannerPlacementId = bannerPlacementId;
        this.activity = activity;

        if (AdHostActivity.isTestMode()) {
            // The test device is only registered in test mode, before the SDK is initialized.
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        }

        AudienceNetworkAds.initialize(activity);
    }

    @Override
    public void showBanner() {
        if (bannerView != null && bannerView.getVisibility() != View.VISIBLE) {
            setBannerVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBanner() {
        // Called whether or not a banner exists; with none, setBannerVisibility's catch builds a
        // new banner, which starts hidden.
        setBannerVisibility(View.GONE);
    }

    @Override
    public void showInterstitial() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows without checking isInterstitialReady; any exception, including a null
                    // interstitialAd after destroy, is reported instead of thrown.
                    interstitialAd.show();
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);
                }
            }
        });
    }

    @Override
    public String getProviderName() {
        return "facebook-android";
    }

    @Override
    public void createBanner() {
        // Stops a second view being added while a build is queued.
        if (bannerLoading) {
            return;
        }

        bannerLoading = true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Landscape uses the 50-high banner and everything else the 90-high one.
                    if (BaseScreen.isLandscape()) {
                        bannerView = new AdView(activity, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                    }
                    else {
                        bannerView = new AdView(activity, bannerPlacementId, AdSize.BANNER_HEIGHT_90);
                    }

                    bannerView.setAdListener(bannerListener);

                    // Add the ad view to your activity layout
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // Unlike the placement chosen by the caller elsewhere, this banner is always
                    // aligned to the top.
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.setMargins(0, 0, 0, 0);

                    activity.getLayout().addView(bannerView, params);

                    // Starts hidden until showBanner is called.
                    bannerView.setVisibility(View.GONE);

                    // bannerView is set by now, so loadBanner requests an ad instead of calling
                    // createBanner again.
                    loadBanner();

                    bannerLoading = false;
                }
                catch (Exception e) {
                    bannerLoading = false;
                    ErrorReporter.handle(e, true);
                }
            }
        });
    }

    @Override
    public void createInterstitial() {
        try {
            // Any previous instance is destroyed before its reference is replaced.
            if (interstitialAd != null) {
                destroyInterstitial();
            }

            // Create interstitial instance
            interstitialAd = new InterstitialAd(activity, interstitialPlacementId);

            // Set listeners for the ad
            interstitialAd.setAdListener(interstitialListener);

            // Make sure binding occurs from the main thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // interstitialAd may have been cleared by destroy before this runs; in
                        // that case nothing is built, and reload builds the next one.
                        if (interstitialAd == null) {
                            return;
                        }
                        else if (!interstitialAd.isAdLoaded() && !interstitialLoading) {
                            // Start loading interstitial
                            interstitialAd.loadAd();
                        }
                    }
                    catch (Exception e) {
                        ErrorReporter.handle(e, true);
                    }
                }
            });
        }
        catch (Exception e) {
            ErrorReporter.handle(e, true);
        }
    }

    @Override
    public void destroy() {
        destroyInterstitial();
        destroyBanner();
    }

    @Override
    public void reload() {
        // Both are torn down first, so loadBanner below finds bannerView null and builds a new
        // banner through createBanner.
        destroyInterstitial();
        destroyBanner();

        createInterstitial();
        loadBanner();
    }

    @Override
    public boolean isBannerReady() {
        // destroy and reload clear bannerLoaded, so a new view counts once its own ad has loaded.
        return bannerView != null && bannerLoaded;
    }

    @Override
    public boolean isInterstitialReady() {
        // A loaded interstitial also stops counting as ready once isAdExpired is true.
        return interstitialLoaded && !isAdExpired();
    }

    /**
     * Destroy (in case interstitial was previously loaded).
     */
    private void destroyInterstitial() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even if destroy threw, so the next createInterstitial always starts with a new
        // object.
        interstitialAd = null;
        interstitialLoaded = false;
    }

    /**
     * Destroy the banner ad view.
     */
    private void destroyBanner() {
        try {
            // Captured because the field is cleared below, before the runnable can run.
            final AdView banner = bannerView;
            if (bannerView != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Detached first, so each reload leaves no dead view in the layout.
                        if (banner.getParent() != null) {
                            ((ViewManager) banner.getParent()).removeView(banner);
                        }
                        banner.destroy();
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        bannerView = null;
        bannerLoaded = false;
    }

    /**
     * Check if the ads has expired. Ads expire if they are not re-loaded/refreshed on a time period.
     *
     * @return True if the ad has expired and is no longer valid, false otherwise.
     */
    private boolean isAdExpired() {
        // Expired once TimeUtils.millis() passes the value saved at the last load by more than 1800000; e.g. a
        // load at 1000 expires once TimeUtils.millis() exceeds 1801000.
        return lastAdLoadTime + 1800000L < TimeUtils.millis();
    }

    /**
     * Load an ad into the banner view.
     */
    private void loadBanner() {
        if (bannerView == null) {
            createBanner();
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bannerView.loadAd();
                }
                catch (Exception e) {
                    ErrorReporter.handle(e, true);

                    setBannerVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Set the visibility of the banner ad view.
     *
     * @param visibility The visibility to use.
     */
    private void setBannerVisibility(final int visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bannerView.setVisibility(visibility);
                }
                catch (Exception e) {
                    // try re-create the banner
                    createBanner();
                }
            }
        });
    }

    /**
     * Specific listener for banner ads.
     */
    private class FacebookBannerListener implements AdListener {
        @Override
        public void onAdClicked(Ad arg0) {
            getListener().onAdClicked(FacebookAdProvider.this, AdvertsManager.AdvertType.BANNER);
        }

        @Override
        public void onAdLoaded(Ad arg0) {
            // Set once a banner load completes; destroyBanner clears it.
            bannerLoaded = true;
        }

        @Override
        public void onError(Ad arg0, AdError arg1) {
            // do nothing for now
        }

        @Override
        public void onLoggingImpression(Ad arg0) {
            // do nothing for now
        }
    }

    /**
     * Specific listener for interstitial ads.
     */
    private class FacebookInterstitialListener implements InterstitialAdListener {
        @Override
        public void onAdClicked(Ad arg0) {
            Log.info("FACEBOOK_ADS", "Interstitial ad clicked!");

            getListener().onAdClicked(FacebookAdProvider.this, AdvertsManager.AdvertType.INTERSTITIAL);
        }

        @Override
        public void onAdLoaded(Ad arg0) {

            Log.info("FACEBOOK_ADS", "Interstitial ad is loaded and ready to be displayed!");

            interstitialLoaded = true;

            // Recorded for the isAdExpired check.
            lastAdLoadTime = TimeUtils.millis();
        }

        @Override
        public void onError(Ad arg0, AdError adError) {

            // Ad error callback
            Log.info("FACEBOOK_ADS", "Interstitial ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onInterstitialDismissed(Ad arg0) {
            Log.info("FACEBOOK_ADS", "Interstitial ad dismissed.");

            interstitialLoading = false;
            // Both flags are cleared before a new interstitial is built, so the dismissed ad is
            // never reported as ready.
            interstitialLoaded = false;

            // Builds a new instance and starts its load, so the next show has an ad to display.
            createInterstitial();
        }

        @Override
        public void onInterstitialDisplayed(Ad arg0) {
            Log.info("FACEBOOK_ADS", "Interstitial ad displayed.");
        }

        @Override
        public void onLoggingImpression(Ad arg0) {
            Log.info("FACEBOOK_ADS", "Interstitial ad impression logged!");
        }
    }
}

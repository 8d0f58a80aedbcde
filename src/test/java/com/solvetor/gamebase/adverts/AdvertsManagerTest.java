/*
 * Drives AdvertsManager with test providers whose readiness the test sets. One test registers two
 * providers, reverses their priority and watches which one shows banners and interstitials as
 * readiness changes. The other test fires a provider's click callback and checks the single
 * analytics event it produces. The analytics hub and the release flag are static, so that test
 * sets them and restores the flag afterwards.
 */
package com.solvetor.gamebase.adverts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.analytics2.AnalyticsHub;
import app.analytics2.AnalyticsListener;
import app.game.ScribbleGame;
import app.settings2.SettingsFlags;

import com.solvetor.gamebase.adverts.AdProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The adverts the game shows: banners and interstitials come from the first ready provider in
 * priority order, and clicks go to the analytics. (The interval and remove_adverts are checked on
 * the phone's start, AndroidLauncherTest.)
 */
public class AdvertsManagerTest {

    @Test
    public void firstReadyProviderInPriorityOrderShows() {
        // Registration order is admob then facebook, but the priority order added below puts
        // facebook first.
        AdvertsManager adverts = new AdvertsManager(null, 120);
        Provider admob = new Provider("admob");
        Provider facebook = new Provider("facebook");
        adverts.registerProvider(admob);
        adverts.registerProvider(facebook);
        adverts.addToPriorityOrder(facebook);
        adverts.addToPriorityOrder(admob);

        // load() creates a banner on each registered provider once, so each created count becomes
        // 1.
        adverts.load();
        assertEquals(1, admob.created);
        assertEquals(1, facebook.created);

        // Only admob is ready, so it shows even though it is second in priority.
        admob.bannerReady = true;
        adverts.showAd();
        assertTrue(admob.bannerShowing);
        assertFalse(facebook.bannerShowing);
        assertEquals(AdvertsManager.AdvertType.BANNER, adverts.getCurrentAdvertType());

        // With facebook ready too, it takes over as the first ready provider. admob's banner is
        // hidden, so one banner shows at a time.
        facebook.bannerReady = true;
        adverts.showAd();
        assertFalse(admob.bannerShowing);
        assertTrue(facebook.bannerShowing);

        // Both interstitials are ready, so priority alone decides: facebook shows one and admob
        // none.
        admob.interstitialReady = true;
        facebook.interstitialReady = true;
        adverts.showInterstitial();
        assertEquals(1, facebook.interstitialsShown);
        assertEquals(0, admob.interstitialsShown);
        assertEquals(AdvertsManager.AdvertType.INTERSTITIAL, adverts.getCurrentAdvertType());
    }

    @Test
    public void clicksGoToTheAnalytics() {
        final List<String> events = new ArrayList<String>();
        final AnalyticsListener recorder = new AnalyticsListener() {
            @Override public void init() {}
            @Override public void trackScreen(String screen) {}
            @Override public void trackCustom(String name, int index, boolean on, String value1, String value2) {}
            @Override public void trackEvent(String category, String action, String label, long value) {}
            @Override public void trackException(Throwable e) {}
            @Override public void trackScreenView(String screen) {}
            @Override public void trackEventQueued(String category, String action, String label, long value) {
                events.add(category + " " + action + " " + label);
            }
        };
        // Saves the static flag so the finally block restores it for later tests. With it set to
        // true, the click is recorded.
        boolean release = SettingsFlags.release;
        SettingsFlags.release = true;
        // Swaps the game's static hub for one that records only queued events, as "category action
        // label".
        ScribbleGame.analyticsHub = new AnalyticsHub(recorder);
        try {
            AdvertsManager adverts = new AdvertsManager(null, 0);
            Provider provider = new Provider("facebook-android");
            adverts.registerProvider(provider);
            // Calls the manager's listener directly, as a network would on a click. The label
            // joins the provider name and the advert type with a hyphen.
            provider.getListener().onAdClicked(provider, AdvertsManager.AdvertType.BANNER);
        } finally {
            SettingsFlags.release = release;
        }
        assertEquals(1, events.size());
        assertEquals("advert click facebook-android-BANNER", events.get(0));
    }

    /** An ad network whose adverts are ready when the test says so. */
    private static class Provider extends AdProvider {
        final String name;
        /**
         * Readiness is whatever the test last set, and bannerShowing follows the latest show or
         * hide call.
         */
        boolean bannerReady, interstitialReady, bannerShowing;
        /**
         * created counts createBanner calls, and interstitialsShown counts showInterstitial calls.
         */
        int created, interstitialsShown;

        Provider(String name) {
            this.name = name;
        }

        @Override public String getProviderName() { return name; }
        @Override public void createBanner() { created++; }
        @Override public void createInterstitial() {}
        @Override public void showBanner() { bannerShowing = true; }
        @Override public void hideBanner() { bannerShowing = false; }
        @Override public void showInterstitial() { interstitialsShown++; }
        @Override public boolean isBannerReady() { return bannerReady; }
        @Override public boolean isInterstitialReady() { return interstitialReady; }
        @Override public void destroy() {}
        @Override public void reload() {}
    }
}

/*
 * Starts a fresh AndroidLauncher before each test under Robolectric and inspects what it built:
 * the game as listener, billing, the two ad providers in priority order, and the views that
 * banners and interstitials add. Work posted to the main looper, such as ad loading, runs only
 * when idle() drains it, so tests call it after the calls that post work. The tests stand in for
 * the game's screens by calling load, showAd and showInterstitial directly.
 */
package com.solvetor.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ads.AdMobAdProvider;
import ads.FacebookAdProvider;
import app.base.device.GameDeviceSpecific;
import app.billing.GooglePlayBilling;
import app.game.ScribbleGame;
import app.offers.GameActionHandler;
import app.purchase.PurchaseManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.solvetor.gamebase.adverts.AdvertsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's start under Robolectric, with the device's EGL answered by ShadowAndroidGraphics
 * (robolectric.properties): what AndroidLauncher builds, the adverts a played level asks for and
 * rating the app. No GL frame is ever drawn, so the calls the game's screens make are made here.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    private AndroidLauncher launcher;

    @Before
    public void startTheApp() {
        // setup() takes the activity through create, start and resume, so the launcher's whole
        // start has run before each test.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    @Test
    public void theStartBuildsTheGameBillingPurchasesAndAdverts() {
        ScribbleGame game = ScribbleGame.getInstance();
        assertSame(game, launcher.getApplicationListener());
        assertSame(launcher, Gdx.app);
        // The game's view sits in rootLayout, which is what the activity shows.
        assertSame(launcher.getLayout(), content().getChildAt(0));
        // The libGDX view is rootLayout's first child. The banner views are looked for among the
        // same children.
        assertSame(((AndroidGraphics) Gdx.graphics).getView(), launcher.getLayout().getChildAt(0));

        // Billing is Google Play's, and PurchaseManager hands purchases to that same object.
        assertTrue(launcher.billing instanceof GooglePlayBilling);
        assertSame(launcher.billing, PurchaseManager.getInstance().handler);

        AdvertsManager adverts = game.getAdverts();
        // There are two providers, both in the priority order, with Facebook first and AdMob
        // second.
        assertEquals(2, adverts.providers.size);
        assertEquals(2, adverts.priorityOrder.size);
        assertTrue(adverts.priorityOrder.get(0) instanceof FacebookAdProvider);
        assertTrue(adverts.priorityOrder.get(1) instanceof AdMobAdProvider);
    }

    @Test
    public void aPlayedLevelShowsTheFirstNetworksBannerAndOneInterstitialPerInterval() {
        AdvertsManager adverts = ScribbleGame.getInstance().getAdverts();
        // The loading screen, then the level's screen and its end.
        adverts.load();
        // Drains the looper so the providers' loads finish before a banner is asked for.
        idle();
        adverts.showAd();
        idle();
        // Facebook is first in priority and ready, so its banner is visible and AdMob's stays
        // gone.
        assertEquals(View.VISIBLE, banner(com.facebook.ads.AdView.class).getVisibility());
        assertEquals(View.GONE, banner(com.google.android.gms.ads.AdView.class).getVisibility());

        adverts.showInterstitial();
        idle();
        // An interstitial adds a second view to the activity's content, next to rootLayout.
        assertEquals(2, content().getChildCount());
        // The player closes it, and the next level ends within the launcher's 120 s.
        content().getChildAt(1).performClick();
        // After the click closed the first interstitial, a second one asked for within the
        // interval adds no view, so content has one child again.
        adverts.showInterstitial();
        idle();
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void aResumedAppCountsTheNewAdvertsReadyOnceLoadedAndKeepsOneBanner() {
        AdvertsManager adverts = ScribbleGame.getInstance().getAdverts();
        // Index 0 is the Facebook provider, as the first test checks.
        FacebookAdProvider facebook = (FacebookAdProvider) adverts.priorityOrder.get(0);
        adverts.load();
        idle();
        assertTrue(facebook.isBannerReady());
        assertTrue(facebook.isInterstitialReady());

        // Back from the background: the adverts are built again and not ready before they load.
        adverts.pause();
        // resume() builds the adverts again, so neither is ready until idle() lets their loads
        // run.
        adverts.resume();
        assertFalse(facebook.isBannerReady());
        assertFalse(facebook.isInterstitialReady());
        idle();
        assertTrue(facebook.isBannerReady());
        assertTrue(facebook.isInterstitialReady());
        // Building again leaves a single Facebook AdView in rootLayout rather than adding another.
        assertEquals(1, count(com.facebook.ads.AdView.class));
    }

    @Test
    public void aPlayerOwningRemoveAdvertsGetsNoAdverts() {
        // Loads the player and grants remove_adverts as a purchase would, before any advert is
        // loaded.
        ScribbleGame.userManager.loadCurrentUser();
        new GameActionHandler().processProduct("remove_adverts", 1);

        AdvertsManager adverts = ScribbleGame.getInstance().getAdverts();
        adverts.load();
        idle();
        adverts.showAd();
        adverts.showInterstitial();
        idle();
        assertEquals(View.GONE, banner(com.facebook.ads.AdView.class).getVisibility());
        assertEquals(View.GONE, banner(com.google.android.gms.ads.AdView.class).getVisibility());
        // No banner becomes visible and no interstitial view is added, even though load, showAd
        // and showInterstitial were all called.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void ratingTheAppOpensOneStorePage() {
        // The level end's rate button.
        GameDeviceSpecific.getInstance().rateApp();
        // rateApp starts one ACTION_VIEW intent at the market URL. A null from the second
        // getNextStartedActivity shows nothing else was started.
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.solvetor.landedor", page.getDataString());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // An install from Amazon's store opens its page there instead.
        RuntimeEnvironment.getApplication().getPackageManager()
            .setInstallerPackageName("com.solvetor.landedor", "com.amazon.venezia");
        // A new launcher is built after the installer is set, and rateApp then opens the Amazon
        // page instead.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GameDeviceSpecific.getInstance().rateApp();
        assertEquals("amzn://apps/android?p=com.solvetor.landedor", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    private ViewGroup content() {
        return launcher.findViewById(android.R.id.content);
    }

    /**
     * Returns rootLayout's first child of the given view type, and fails the test when there is
     * none.
     */
    private View banner(Class<? extends View> type) {
        ViewGroup layout = launcher.getLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) return layout.getChildAt(i);
        }
        throw new AssertionError("No " + type.getName() + " in rootLayout");
    }

    /**
     * Counts rootLayout's children of the type, so a rebuild can be checked to leave one banner.
     */
    private int count(Class<? extends View> type) {
        int count = 0;
        ViewGroup layout = launcher.getLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) count++;
        }
        return count;
    }

    /**
     * Runs the tasks queued on Robolectric's main looper. Without it, posted ad callbacks never
     * run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

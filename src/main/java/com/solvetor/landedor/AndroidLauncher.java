/*
 * Android entry activity that builds the game at creation and releases billing when destroyed.
 * onCreate first sets up analytics and several app-wide objects. It then creates the game view,
 * places it in a RelativeLayout root, and creates Google Play billing only when the store is not
 * disabled. Next it hands billing to a PurchaseManager and, as its last step, configures adverts
 * for the shared ScribbleGame instance.
 */
package com.solvetor.landedor;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.solvetor.android.AdHostActivity;
import ads.AdMobAdProvider;
import ads.FacebookAdProvider;
import app.billing.GooglePlayBilling;
import app.facebook.FacebookSocialService;
import app.facebook.ApplicationSettings;
import app.game.ScribbleGame;
import app.purchase.PurchaseHandler;
import app.purchase.PurchaseManager;
import app.platform.PlatformApp;
import app.analytics2.AnalyticsListener;
import app.analytics.AnalyticsModule;
import app.game.appinfo.AppInfo;
import app.ixdera.RateAppAction;
import app.ixdera.IxdeRaGame;
import app.offers.GameActionHandler;

import com.solvetor.backendshared.GameId;
import com.solvetor.gamebase.adverts.AdvertsManager;

public class AndroidLauncher extends AdHostActivity {
    public PurchaseHandler billing;
    @Override public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration viewSettings = ApplicationSettings.createDefaultSettings();

        // One analytics tracker, held in an array, is passed to the game below.
        AnalyticsListener[] analyticsListeners = new AnalyticsListener[]{new AnalyticsModule(this, "YOUR_FIREBASE_APP_ID").getTracker()};

        new PlatformApp();
        new RateAppAction();
        new AppInfo(getPackageName(), getPackageManager().getInstallerPackageName(getPackageName()));

        View gameView = createView(new IxdeRaGame(new FacebookSocialService(this), null, analyticsListeners, null), viewSettings);

        rootLayout = new RelativeLayout(this);
        rootLayout.addView(gameView);
        setContentView(rootLayout);
        // When the store is disabled, billing stays null, and that null is still passed to
        // PurchaseManager on the next line.
        if (!AdHostActivity.isStoreDisabled()) {
            billing = new GooglePlayBilling(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", GameId.GARDEN_PARTY);
        }
        new PurchaseManager(billing, new GameActionHandler());

        setUpAdverts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billing is null when the store was disabled during onCreate.
        if (billing != null) {
            billing.dispose();
        }
    }

    public final void setUpAdverts() {
        ScribbleGame game = ScribbleGame.getInstance();
        AdvertsManager advertsManager = new AdvertsManager(game, 120);

        FacebookAdProvider facebookAdProvider = new FacebookAdProvider(this, "YOUR_FACEBOOK_PLACEMENT_ID_1", "YOUR_FACEBOOK_PLACEMENT_ID_2");
        AdMobAdProvider admobAdProvider = new AdMobAdProvider(this, "YOUR_ADMOB_AD_UNIT_ID_1", "YOUR_ADMOB_AD_UNIT_ID_2", 10);

        // Both providers are registered first, then given a priority order that puts Facebook
        // ahead of AdMob, the reverse of their registration order.
        advertsManager.registerProvider(admobAdProvider);
        advertsManager.registerProvider(facebookAdProvider);

        advertsManager.addToPriorityOrder(facebookAdProvider);
        advertsManager.addToPriorityOrder(admobAdProvider);

        // The configured manager is attached to the same game instance it was built for.
        game.setAdverts(advertsManager);
    }
}

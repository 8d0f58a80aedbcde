package com.solvetor.android;

import android.view.View;
import android.widget.RelativeLayout;

import app.settings2.SettingsFlags;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidEventListener;

/**
 * The game's activity: a libGDX application whose view sits in a layout that the advert
 * providers add their banners to.
 */
public abstract class AdHostActivity extends AndroidApplication {

    /** Build flag: a build for a store without billing sets it, so no billing is created. */
    public static boolean storeDisabled = false;

    /** Holds the game view and the banners; set by the subclass once the game view exists. */
    protected RelativeLayout rootLayout;

    public static boolean isStoreDisabled() {
        return storeDisabled;
    }

    /** Test builds register the test device with the advert networks. */
    public static boolean isTestMode() {
        return !SettingsFlags.isRelease();
    }

    public RelativeLayout getLayout() {
        return rootLayout;
    }

    /** Builds the game view without making it the content view, so it can be wrapped. */
    public View createView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        return initializeForView(listener, config);
    }

    public void addActivityListener(AndroidEventListener listener) {
        addAndroidEventListener(listener);
    }
}

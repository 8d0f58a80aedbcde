package com.solvetor.gamebase.adverts;

import app.game.ScribbleGame;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.solvetor.backendshared.objects.users.User;

/**
 * Shows banners and interstitials from the registered ad providers, trying them in priority
 * order. Once the current user owns "remove_adverts", no advert is shown.
 */
public class AdvertsManager implements AdProvider.Listener {

    public enum AdvertType {
        NONE, BANNER, INTERSTITIAL
    }

    public final ScribbleGame game;
    /**
     * Minimum time between two interstitials, in milliseconds.
     */
    public final long interstitialInterval;
    public final Array<AdProvider> providers = new Array<AdProvider>();
    public final Array<AdProvider> priorityOrder = new Array<AdProvider>();
    public AdvertType currentAdvertType = AdvertType.NONE;
    /**
     * 0 until the first interstitial is shown, so the first one is never held back.
     */
    public long lastInterstitialTime;
    public boolean loaded;
    public int width, height;

    /**
     * @param seconds the minimum gap between two interstitials
     */
    public AdvertsManager(ScribbleGame game, int seconds) {
        this.game = game;
        this.interstitialInterval = seconds * 1000L;
    }

    public void registerProvider(AdProvider provider) {
        if (providers.contains(provider, true)) return;
        provider.setListener(this);
        providers.add(provider);
    }

    /**
     * Providers are tried in the order they are added here.
     */
    public void addToPriorityOrder(AdProvider provider) {
        if (!priorityOrder.contains(provider, true)) priorityOrder.add(provider);
    }

    public void load() {
        loaded = true;
        for (AdProvider provider : providers) {
            provider.createBanner();
            provider.createInterstitial();
        }
    }

    /**
     * Shows the banner of the first provider in priority order whose banner is ready, and hides
     * the others.
     */
    public void showAd() {
        AdProvider shown = null;
        if (areAdvertsEnabled()) {
            for (AdProvider provider : priorityOrder) {
                if (provider.isBannerReady()) {
                    shown = provider;
                    break;
                }
            }
        }

        for (AdProvider provider : providers) {
            if (provider == shown) provider.showBanner();
            else provider.hideBanner();
        }
        currentAdvertType = shown != null ? AdvertType.BANNER : AdvertType.NONE;
    }

    /**
     * Shows the interstitial of the first provider in priority order that has one ready, unless
     * the last one was shown less than the interval ago.
     */
    public void showInterstitial() {
        if (!areAdvertsEnabled()) return;

        long now = TimeUtils.millis();
        if (lastInterstitialTime != 0 && now - lastInterstitialTime < interstitialInterval) return;

        for (AdProvider provider : priorityOrder) {
            if (provider.isInterstitialReady()) {
                provider.showInterstitial();
                lastInterstitialTime = now;
                currentAdvertType = AdvertType.INTERSTITIAL;
                return;
            }
        }
    }

    public AdvertType getCurrentAdvertType() {
        return currentAdvertType;
    }

    /**
     * False once the current user owns "remove_adverts". Before the user is loaded, adverts count
     * as enabled.
     */
    public boolean areAdvertsEnabled() {
        User user = ScribbleGame.userManager == null ? null : ScribbleGame.userManager.getCurrentUser();
        return user == null || user.getInventoryItemCount("remove_adverts") <= 0;
    }

    public void pause() {
        if (!loaded) return;
        for (AdProvider provider : providers) {
            provider.destroy();
        }
    }

    public void resume() {
        if (!loaded) return;
        for (AdProvider provider : providers) {
            provider.reload();
        }
    }

    /**
     * Banner sizes follow the screen, so a new size reloads the adverts.
     */
    public void resize(int width, int height) {
        boolean changed = width != this.width || height != this.height;
        this.width = width;
        this.height = height;
        if (changed) resume();
    }

    @Override
    public void onAdClicked(AdProvider provider, AdvertType type) {
        ScribbleGame.analyticsHub.trackAdvertClick(provider.getProviderName(), type.name());
    }
}

package com.solvetor.gamebase.adverts;

/**
 * One ad network. The AdvertsManager creates, shows and reloads its adverts, and is told of clicks
 * through the listener it sets when the provider is registered.
 */
public abstract class AdProvider {

    /**
     * Told when the user clicks one of this provider's adverts.
     */
    public interface Listener {
        void onAdClicked(AdProvider provider, AdvertsManager.AdvertType type);
    }

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract String getProviderName();

    public abstract void createBanner();

    public abstract void createInterstitial();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showInterstitial();

    public abstract boolean isBannerReady();

    public abstract boolean isInterstitialReady();

    public abstract void destroy();

    public abstract void reload();
}

/*
 * First screen shown. The constructor sets up analytics, the debug menu and a small atlas for the
 * logo and loading bar, and loadAssets starts asset loading and the current user's load. While
 * loading, each frame draws the logo on white with a bar showing asset progress. Once assets
 * report loaded, updateState finishes loading and applies stored settings and language. It then
 * initialises adverts, UI, device and purchases, stops drawing and frees the atlas. A pause or
 * resume marks the run as interrupted, so its load time is not reported.
 */
package app.screens;

import app.device.Device;
import app.game.ScribbleGame;
import game.assets.GameAssets;
import app.i18n.Localization;
import app.platform2.PlatformUtils;
import app.platform3.Platform;
import app.purchase.PurchaseManager;
import app.ui.ShaderGroup;
import app.settings.SettingsStore;
import app.widgets.loading.LoadingBar;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;

public class LoadingScreen extends ControlledScreen {

    public TextureAtlas atlas;
    public TextureRegion logoRegion;

    public float logoWidth, logoHeight;
    public LoadingBar loadingBar;

    /**
     * Set by either pause or resume; once set, the loading duration is not sent to analytics.
     */
    public boolean interrupted = false;

    /**
     * Reset in loadAssets, so the reported duration runs from the start of loading, not from
     * construction.
     */
    public long startTime = TimeUtils.millis();

    public boolean setupDone = false;

    public LoadingScreen(ScribbleGame main) {
        super(main);

        Platform.getInstance().setMainThread();

        ScribbleGame.analyticsHub.init();

        // Any exception from building the debug menu is discarded, so construction continues.
        try {
            main.createDebugMenu();
        } catch (Exception ignored) {}

        atlas = new TextureAtlas(Gdx.files.getFileHandle("graphics/packs/loadingpack.txt", Files.FileType.Internal));

        logoRegion = atlas.findRegion("company-logo");

        TextureAtlas.AtlasRegion loadingEnd = atlas.findRegion("loading-end");
        TextureAtlas.AtlasRegion loadingMid = atlas.findRegion("loading-mid");

        loadingBar = new LoadingBar(this, loadingEnd, loadingMid);

        if(ScribbleGame.toggleListener != null) ScribbleGame.toggleListener.onToggle(true);
        main.onCreate();

    }

    @Override
    public void drawScene(ShaderGroup batch, float alpha) {

        // Once setup has run, this screen no longer draws anything.
        if(setupDone) return;

        Gdx.gl20.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The logo is centred horizontally and placed at 55% of the vertical space left around it.
        batch.draw(logoRegion, (getWidth2() - logoWidth) * 0.5f, (getHeight2() - logoHeight) * 0.55f, logoWidth, logoHeight);
        loadingBar.progress = GameAssets.getInstance().getProgress();
        loadingBar.paint(batch, alpha);

    }

    @Override
    public void pause() {
        interrupted = true;
        if(ScribbleGame.toggleListener != null) ScribbleGame.toggleListener.onToggle(false);
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        interrupted = true;
    }

    @Override
    public void onTransitionEnd() {

        atlas.dispose();

        super.onTransitionEnd();

    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void loadAssets() {

        startTime = TimeUtils.millis();
        transitionAlpha = 0;

        GameAssets.getInstance().startLoading();
        if(ScribbleGame.userManager != null) ScribbleGame.userManager.loadCurrentUserAsync();

    }

    @Override
    public boolean updateState(float delta) {

        // setupDone limits this block to a single run, even though updateState keeps returning
        // true.
        if(GameAssets.getInstance().isLoaded() && !setupDone) {

            GameAssets.getInstance().finishLoading();
            if(!interrupted) {
                ScribbleGame.analyticsHub.trackEvent("loading", null, null, TimeUtils.millis() - startTime);
            }

            SettingsStore.getInstance().load();

            Localization.setLanguage(SettingsStore.getInstance().getLanguage());

            game.getAdverts().load();
            game.initUi();

            Device.getInstance().init();

            game.notifyHandlers();

            // On platforms other than iOS, the purchase manager is disconnected first; then, on
            // every platform where it is available, the store is refreshed and orders synced.
            if(!PlatformUtils.isIos()) {
                if(PurchaseManager.isAvailable()) {
                    PurchaseManager.getInstance().disconnect();
                }

            }

            setupDone = true;

            if(PurchaseManager.isAvailable()) {
                PurchaseManager.getInstance().refreshStore();
                PurchaseManager.getInstance().syncOrders();
            }

            // Called directly, so the atlas and then the container are disposed as soon as setup
            // finishes.
            onTransitionEnd();
        }

        return true;

    }

    @Override
    public void resize(int width, int height) {

        super.resize(width, height);

        logoWidth = toPixelSize(0.775f);
        logoHeight = scaleToWidth(logoWidth, logoRegion);

        loadingBar.setWidth(toPixelSize(0.6f));
        loadingBar.setHeight(toPixelSize(0.025f));
        loadingBar.setLeft((getScreenWidth() - loadingBar.getWidth()) * 0.5f);
        // The bar is centred horizontally, with its bottom at 42% of the height not taken by the
        // logo.
        loadingBar.setBottom((getScreenHeight() - logoHeight) * 0.42f);

    }

    @Override
    public String getScreenName() {
        // Returning null keeps this screen out of screen tracking in ControlledScreen.show.
        return null;
    }

}

/*
 * Supplies user profile pictures as textures for drawing. getUserImage first looks in the shared
 * "general" GlowCache under a tagged key, then in the pixmaps map. Failing both, it may start a
 * background file read and a network download, and meanwhile returns the default button texture.
 * Both loaders finish on the libGDX application thread through Gdx.app.postRunnable, which adds
 * the pixmap to the glow cache and to pixmaps so a later call finds it. Downloads for the current
 * user or synced friends are also written to data/users as PNG files for later file loads.
 */
package game.sync;

import app.logging.ErrorReporter;
import app.platform3.Platform;
import com.solvetor.utils.text.StringUtils;
import app.platform2.PlatformUtils;
import game.assets.GameAssets;
import app.cache.CacheRegistry;
import app.ui.ShaderGroup;
import app.ui.collection.facebook.FacebookApi;
import com.solvetor.gamebase.rendering.glow.GlowCache;
import com.solvetor.gamebase.rendering.glow.GlowRegion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.HashMap;
import java.util.HashSet;

/** Loads and stores users' profile pictures */
public class ImageCache {
    /**
     * Decoded pictures keyed by the raw user id, not the tagged cache key. Reads and writes go
     * through this map's own monitor because posted loader runnables write it while getUserImage
     * reads it.
     */
    public final HashMap<String, Pixmap> pixmaps = new HashMap<>();
    /**
     * Tagged keys whose file load has already been started; nothing removes them, so each key is
     * read from disk once per instance.
     */
    public final HashSet<String> loadingKeys = new HashSet<>();
    /**
     * User ids whose download has already been started; nothing removes them, so a failed download
     * is not retried by this instance.
     */
    public final HashSet<String> requestedIds = new HashSet<>();
    /**
     * Downloads started but not finished. requestPicture raises it, and failed or
     * PictureLoadTask.run lowers it whether or not the cache accepted the pixmap.
     */
    public volatile int pendingCount;
    public UserManager userManager;

    public ImageCache(UserManager userManager) {
        this.userManager = userManager;
        pendingCount = 0;
    }

    public TextureRegion getUserImage(String userId, ShaderGroup batch) {
        return getUserImage(userId, null, batch);
    }

    /**
     * Get the user's icon, loading if necessary. Returns a default while
     * loading or if the provided key is empty.
     *
     * @param userId    - the user Id to be associated with the image.
     * @param customUrl - URL to load the picture from instead of the Facebook profile picture; may be null.
     */
    public TextureRegion getUserImage(String userId, String customUrl, ShaderGroup batch) {
        if (StringUtils.isEmpty(userId)) {
            return GameAssets.getInstance().buttonTexture;
        }

        // Wrapping the id keeps these entries apart from other keys in the shared general cache;
        // for example, "42" becomes "<user>42</user>".
        String cacheKey = "<user>" + userId + "</user>";

        GlowRegion region = getGeneralCache().getRegion(cacheKey);
        if (region != null) {
            return region;
        }


        synchronized (pixmaps) {
            if (pixmaps.containsKey(userId)) {
                // A held pixmap that is missing from the glow cache is added again here with the
                // caller's batch. A null result from the cache falls back to the default texture.
                TextureRegion texture = getGeneralCache().addPixmap(batch, cacheKey, pixmaps.get(userId));
                if (texture != null) {
                    return texture;
                }
                return GameAssets.getInstance().buttonTexture;
            }
        }

        // The file load is attempted only when Gdx.files.isLocalStorageAvailable() holds, and only once per key.
        if (Gdx.files.isLocalStorageAvailable()) {
            if (!loadingKeys.contains(cacheKey)) {
                loadingKeys.add(cacheKey);
                loadImageFromFile(cacheKey, userId);
            }
        }



        // A new download starts only while fewer than two are pending. An id skipped here is not
        // put in requestedIds, so a later call can still request it.
        if (pendingCount < 2) {
            if (!requestedIds.contains(userId)) {

                requestedIds.add(userId);

                // The save flag is true only for ids with a friend sync time or for the current
                // user's own Facebook id, so only those pictures reach disk.
                requestPicture(cacheKey, userId, customUrl, userManager.getCurrentUser().getFriendSyncTimes().containsKey(userId)
                        || StringUtils.matches(userId, userManager.getCurrentUser().getFacebookId()));
            }
        }

        return GameAssets.getInstance().buttonTexture;
    }

    public final void fetchUserImage(final String cacheKey, final String userId) {
        // Keys containing a slash or backslash are rejected before any path is built, the same
        // rule savePixmap and UserManager apply.
        if (!isFileNameKey(userId)) {
            return;
        }
        FileHandle file = Platform.getInstance().getFile("/data/users/" + userId + ".png");
        // With no stored file nothing is posted, and the picture can only arrive through the
        // download path in getUserImage.
        if (file.exists()) {

            // Decoded on the calling task. Only the cache insert and the map update go through
            // Gdx.app.postRunnable.
            final Pixmap pixmap = new Pixmap(file);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Unlike PictureLoadTask, this stores the pixmap in pixmaps even when
                        // addPixmap returns null.
                        getGeneralCache().addPixmap(null, cacheKey, pixmap);

                        synchronized (pixmaps) {
                            pixmaps.put(userId, pixmap);
                        }
                    } catch (Exception e) {
                        ErrorReporter.handle(e, false);
                    }
                }
            });
        }
    }

    public final void savePixmap(String userId, Pixmap pixmap) {
        if (!isFileNameKey(userId)) {
            return;
        }
        FileHandle file = Platform.getInstance().getFile("/data/users/" + userId + ".png");
        Platform.getInstance().savePixmap(file, pixmap);
    }

    private static boolean isFileNameKey(String userId) {
        // Null ids fail the check as well.
        return userId != null && userId.indexOf('/') < 0 && userId.indexOf('\\') < 0;
    }

    public final void loadImageFromFile(final String cacheKey, final String userId) {
        {
            Platform.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchUserImage(cacheKey, userId);
                    } catch (Exception e) {
                        ErrorReporter.handle(e, false);
                    }
                }
            }, "loadImageFromFile", true, false);
        }
    }

    public final GlowCache getGeneralCache() {
        return CacheRegistry.getTexture("general");
    }

    /** @param save - whether to save this image to the device */
    public final void requestPicture(String cacheKey, String userId, String url, boolean save) {
        // A null url selects the Graph profile picture for the id at 150 by 150.
        if (url == null) {
            url = facebookPictureUrl(userId);
        }

        pendingCount += 1;

        Platform.getInstance().loadPixmap(url, new PictureRequestListener(cacheKey, save, userId));
    }

    public static String facebookPictureUrl(String userId) {
        return FacebookApi.getGraphUrl() + userId + "/picture?width=150&height=150";
    }

    public class PictureRequestListener implements Platform.PlatformListener {

        public final String cacheKey;
        public final String userId;
        public final boolean save;

        public PictureRequestListener(String cacheKey, boolean save, String userId) {
            this.cacheKey = cacheKey;
            this.save = save;
            this.userId = userId;
        }

        @Override
        public void loaded(Pixmap pixmap) {
            // The slot in pendingCount is released on the application thread by PictureLoadTask,
            // not here.
            Gdx.app.postRunnable(new PictureLoadTask(pixmap));
        }

        @Override
        public void failed(Throwable err) {
            // A failure frees a download slot. A null error is counted without being reported.
            --pendingCount;
            if (err != null) {
                ErrorReporter.handle(err, false);
            }
        }

        public class PictureLoadTask implements Runnable {

            public final Pixmap pixmap;

            public PictureLoadTask(Pixmap pixmap) {
                this.pixmap = pixmap;
            }

            @Override
            public void run() {
                --pendingCount;
                // The pixmap is saved and kept in pixmaps only if the glow cache accepted it;
                // otherwise getUserImage keeps returning the default for this id.
                if (getGeneralCache().addPixmap(null, cacheKey, pixmap) != null) {
                    if (save && Gdx.files.isLocalStorageAvailable()) {
                        savePixmap(userId, pixmap);
                    }

                    synchronized (pixmaps) {
                        pixmaps.put(userId, pixmap);
                    }
                }

                // Asks for a new frame so the new picture appears even when rendering is not
                // continuous.
                PlatformUtils.requestRendering();
            }
        }
    }
}

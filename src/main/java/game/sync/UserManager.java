/*
 * Holds the current user and cached other users of one User subclass. Each is loaded from
 * data/users/<key> (.json on desktop, .dat elsewhere) into userCache, and a fresh instance is
 * created when no readable file exists. The current user lives under the key "me"; loadCurrentUser
 * fills it, then loads its friends and applies the referrer. update is polled and counts calls
 * while the user has unsaved changes. After more than ten such calls, with autoSync on, it saves
 * the file and starts a sync if the user needs one. It also owns the ImageCache and forwards
 * picture lookups to it.
 */
package game.sync;

import app.crypto.XorCipher;
import app.logging.ErrorReporter;
import app.json.JsonUtils;
import app.log.Log;
import app.platform3.Platform;
import app.reflect.ReflectedArgs;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;
import app.platform2.PlatformUtils;
import app.game.ScribbleGame;
import game.updates.Updatable;
import app.device.Device;
import app.purchase.PurchaseManager;
import app.ui.ShaderGroup;
import app.core.game.social.ReferrerProvider;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

import com.solvetor.backendshared.objects.users.User;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

/** This class manages the saving and loading of the current user. */

public class UserManager<T extends User> implements Updatable {

    /**
     * Keys are "me", friend ids, or Facebook ids after a switch. Loading and friend saving lock on
     * this map because they run on background tasks.
     */
    public final ObjectMap<String, T> userCache = new ObjectMap<>();
    // lock held while a user file is written
    public final Boolean fileLock = true;
    public final Class<? extends User> userClass;
    public final ImageCache imageCache;

    public T currentUser;
    /**
     * Volatile so that the wait loop in loadCurrentUserAsync sees the value cleared by the loader
     * task.
     */
    public volatile boolean loading;

    public boolean autoSync = true;
    /**
     * Consecutive update calls that found unsaved changes; it is reset to 0 on the first call that
     * finds none.
     */
    public int staleCount;

    public UserManager(Class<? extends User> userClass) {
        this.userClass = userClass;
        imageCache = new ImageCache(this);
    }

    public final String getFileExtension() {
        return PlatformUtils.isDesktop() ? ".json" : ".dat";
    }

    public T getCurrentUser() {
        return currentUser;
    }

    public boolean hasManyCachedUsers() {
        // True, for example, with "me" plus one friend cached, but only for games that allow
        // syncing.
        return SyncManager.isSyncAllowed() && (userCache.size > 1);
    }

    /** Asynchronously load the local user */
    public void loadCurrentUserAsync() {
        // Waits in 10 ms steps for an earlier load to finish. Setting loading before posting makes
        // a second caller wait even before this task has started.
        while (loading) {
            Platform.getInstance().sleep(10);
        }
        loading = true;
        Platform.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                loadCurrentUser();
            }
        }, "load-me", true, true);
    }

    public void loadCurrentUser() {
        loading = true;
        try {
            loadUserFromStorage("me");

            User currentInstance;
            synchronized (userCache) {
                currentUser = (T) (currentInstance = userCache.get("me"));
            }

            // Null only when both reading the file and creating a new instance failed.
            if (currentInstance != null) {
                loadFriends(currentInstance.getFriendIds());
                applyReferrer();
                ScribbleGame.analyticsHub.recordUser(currentUser.getId());
            }
        } finally {
            loading = false;
        }
    }

    public void forceUpdate() {
        // 1000 is far past the threshold of 10, so the next call saves if the user has changes.
        // autoSync is forced on for this single call and restored afterwards, even on an
        // exception.
        staleCount = 1000;
        boolean wasAutoSync = autoSync;
        try {
            autoSync = true;
            update(0);
        } finally {
            autoSync = wasAutoSync;
        }
    }

    /** Save changes to the user to the storage path, and sync changes with server.*/
    @Override
    public boolean update(float delta) {
        if (currentUser != null) {
            if (currentUser.isUserUpdated()) {
                // Example: with changes pending every frame, the eleventh call saves. saveUserFile
                // clears the updated flag, so the next call finds no changes and resets the count.
                staleCount++;
                if (staleCount > 10) {
                    if (isAutoSync()) {
                        saveUserFile("me", currentUser);

                        if (currentUser.doesNeedToSync()) {
                            currentUser.resetNeedToSync();
                            SyncManager.getInstance().runSync(null);
                        }
                    }
                }
            } else {
                staleCount = 0;
            }
        }

        // Returns true while changes remain unsaved, including calls below the threshold or with
        // autoSync off.
        if (currentUser == null || !currentUser.isUserUpdated()) {
            return false;
        }

        return true;
    }

    public final String getUserPath(String userKey) {
        // Rejects null keys and keys with path separators, so the path stays a single file name
        // under data/users.
        if (!isFileNameKey(userKey)) {
            throw new IllegalArgumentException("Invalid user key: " + userKey);
        }
        return "data/users/" + userKey + getFileExtension();
    }

    private static boolean isFileNameKey(String userKey) {
        return userKey != null && userKey.indexOf('/') < 0 && userKey.indexOf('\\') < 0;
    }

    public final boolean isAutoSync() {
        return autoSync;
    }

    public void switchToUser(String userKey) {
        // The outgoing user is saved under its Facebook id, not "me", so it can be reloaded by
        // that key later.
        saveUserFile(currentUser.getFacebookId(), currentUser);
        selectUser(userKey);
        currentUser = userCache.get(userKey);
    }

    public void selectUser(String userKey) {
        loadUserFromStorage(userKey);

        currentUser = userCache.get(userKey);

        // Orders are synced again for the newly selected user.
        PurchaseManager.getInstance().syncOrders();
    }

    /** Load the user stored under the given key into the cache, creating a new one if none is stored. */
    public final void loadUserFromStorage(String userKey) {
        synchronized (userCache) {
            // An already cached key is not read again, so the in-memory user wins over the stored
            // file.
            if (userCache.containsKey(userKey)) {
                return;
            }
        }

        User user = null;
        if (isFileNameKey(userKey)) {
            byte[] fileContent = Platform.getInstance().readFile(getUserPath(userKey));

            if (fileContent != null && fileContent.length > 0) {
                try {
                    // A parse failure is reported, and user stays null, so a new instance is
                    // created below.
                    user = JsonUtils.fromJsonBytes(fileContent, userClass);
                    user.setParentClass(userClass);
                } catch (Exception e) {
                    ErrorReporter.handle(e, true);
                }
            }
        }
        if (user == null) {
            try {
                user = (User) ReflectedArgs.obtain(userClass).newInstance();
            } catch (Exception e) {
                ErrorReporter.handle(e, true);
            }
        }

        // set the device ID
        if (user != null) {
            // Every loaded or created user is stamped with this device's ids before it is cached.
            user.setDeviceID(Device.getDeviceInfo().getId(), Device.getDeviceInfo().getSecondaryId());

            synchronized (userCache) {
                userCache.put(userKey, (T) user);
            }
        }
    }

    /**
     * Loads each friend's user data into the cache.
     */
    public final void loadFriends(Collection<String> userIds) {
        if (userIds == null) {
            return;
        }

        for (String userId : userIds) {
            if (StringUtils.isEmpty(userId)) {
                continue;
            }
            loadUserFromStorage(userId);
        }
    }

    public final void saveUserFile(final String key, final T user) {
        // The updated flag is cleared before serialising, so edits made after this call mark the
        // user for another save.
        user.resetUpdated();
        try {
            // Serialisation happens on the calling thread, so the bytes capture the user as it is
            // now even though the write runs later.
            final String userText = JsonUtils.toJson(user, !SettingsFlags.isEncryptionEnabled());
            final byte[] bytes;

            if (SettingsFlags.isEncryptionEnabled()) {
                bytes = XorCipher.xorString(userText);
            } else {
                bytes = StringUtils.toBytes(userText);
            }

            Platform.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (fileLock) {

                        try {
                            // An invalid key makes getUserPath throw here, inside the task; the
                            // error is reported and nothing is written.
                            Platform.getInstance().writeFile(getUserPath(key), bytes);
                            Log.info("UserManager", "Saved " + key + "  " + new Date().toString());
                        } catch (Exception e) {
                            ErrorReporter.handle(e, true);
                        }
                    }
                }
            }, "save-user", false, false);

        } catch (IOException e) {
            ErrorReporter.handle(e, true);
        }
    }

    public T getCachedUser(String userId) {
        return userCache.get(userId);
    }

    public TextureRegion getUserImage(String userId, ShaderGroup batch) {
        return imageCache.getUserImage(userId, batch);
    }

    public TextureRegion getUserImage(String userId, String url, ShaderGroup batch) {
        return imageCache.getUserImage(userId, url, batch);
    }

    public void saveFriend(final T user) {
        // The file write and the friend sync time happen in the posted task. The cache entry below
        // is added at once, so getCachedUser finds the friend before its file is written.
        Platform.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                saveUserFile(user.getId(), user);

                currentUser.setFriendSyncTime(user.getFacebookId());
            }
        }, "save-friend", false, true);

        synchronized (userCache) {
            userCache.put(user.getId(), user);
        }
    }

    public final void applyReferrer() {
        ReferrerProvider referrerProvider = ScribbleGame.referrerProvider;
        if (referrerProvider != null) {
            // When a provider exists, its referrer is always set. Without one, "N/A" is set only
            // for a user whose game score is above zero.
            currentUser.setReferrer(referrerProvider.getReferrer());
        } else if (currentUser.calculateGameScore(null) > 0) {
            currentUser.setReferrer("N/A");
        }
    }
}

/*
 * Loads the level list once and parses it into levelSettingsClass instances. The JSON comes from a
 * passed string, or else from bundled levels/levels.json, or else from levels/levels.dat decoded
 * with XorCipher. After parsing, linkLevels links neighbours and sets the counted flags, ids are
 * checked for uniqueness in development, and onLoaded runs when debug is off. getOrLoadLevels
 * caches the list in levels, so later JSON is ignored, and setSkippedLevels relinks the cached
 * list.
 */
package com.solvetor.gamebase.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import app.json.JsonUtils;
import app.logging.ErrorReporter;
import app.platform2.PlatformUtils;
import com.solvetor.utils.text.StringUtils;
import app.crypto.XorCipher;

import com.badlogic.gdx.Application;

import java.io.IOException;
import java.io.Serializable;

public class Levels<T extends BaseLevel> implements Serializable {
    /**
     * Null until the first load; getOrLoadLevels reloads only while it is null.
     */
    public Array<T> levels;

    /**
     * How many unscored levels still count; linkLevels uses it up in order.
     */
    public int skippedLevels;

    /**
     * Relinks at once, so levels must already be loaded.
     */
    public void setSkippedLevels(int skippedLevels) {
        this.skippedLevels = skippedLevels;
        refreshLevels();
    }

    public Array<T> getLevels() {
        return getOrLoadLevels(null);
    }

    public void refreshLevels() {
        linkLevels(levels);
    }

    /**
     * Throws on the first level with an unset id or a validation error. getOrLoadLevels calls it
     * only in development.
     */
    public final void validateLevels() {
        for (int index = 0; index < levels.size; index++) {
            BaseLevel level = levels.get(index);
            // -1 is BaseLevel's default, so it means no id came from the JSON.
            if (level.getLevelId() <= -1) {
                throw new RuntimeException("A positive Level id must be set");
            }
            String error = level.getValidationError();
            if (error != null) {
                throw new RuntimeException("Level " + level.getLevelId() + " is not valid.\r\n" + error);
            }
        }
    }

    /**
     * True only while loadLevels runs; the finally block resets it even when loading throws.
     */
    public boolean isLoading;
    public Class levelSettingsClass;

    public Levels() {

    }

    // we need the class so we can convert to correct generic level type
    public Levels(Class levelSettingsClass) {
        this(levelSettingsClass, null);
    }

    /**
     * Loads at construction; a null json means reading the bundled files.
     */
    public Levels(Class levelSettingsClass, String json) {
        this.levelSettingsClass = levelSettingsClass;
        getOrLoadLevels(json);
    }

    public final Array<T> loadLevels(String json) {
        isLoading = true;
        try {
            // On desktop, rewrites levels.dat from a local levels.json before reading.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                convertJsonToDat();
            }

            // A bundled levels.json takes precedence over levels.dat when both exist.
            if (json == null) {
                FileHandle handle = Gdx.files.internal("levels/levels.json");
                if (handle.exists()) {
                    json = handle.readString();
                } else {
                    json = StringUtils.fromBytes(XorCipher.xorBytes(Gdx.files.internal("levels/levels.dat").readBytes()));
                }
            }

            // An empty source yields an empty list, skipping linking and all checks.
            if (StringUtils.isEmpty(json)) {
                return new Array<>();
            }

            try {
                Array<T> fetched = JsonUtils.fromJsonGeneric(json, levelSettingsClass, levelSettingsClass);
                linkLevels(fetched);
                checkUniqueIds(fetched);
                // onLoaded is skipped whenever debug is enabled.
                if (!PlatformUtils.isDebugEnabled()) {
                    for (int index = 0; index < fetched.size; index++) {
                        fetched.get(index).onLoaded();
                    }
                }
                return fetched;
            } catch (IOException ex) {
                ErrorReporter.handle(ex, true);
                return null;
            }
        } finally {
            isLoading = false;
        }
    }

    /**
     * Loads only while levels is null, so json is ignored once a list is cached.
     */
    public Array<T> getOrLoadLevels(String json) {
        if (levels == null) {
            levels = loadLevels(json);
            if (PlatformUtils.isDevelopment()) {
                validateLevels();
            }
        }
        return levels;
    }

    /**
     * Does nothing outside development. Otherwise it throws on the first repeated id, so ids 1, 2,
     * 1 fail at the third level.
     */
    public final void checkUniqueIds(Array<T> levels) {
        if (!PlatformUtils.isDevelopment()) {
            return;
        }
        IntSet ids = new IntSet();
        for (int index = 0; index < levels.size; index++) {
            BaseLevel level = levels.get(index);
            if (ids.contains(level.getLevelId())) {
                throw new RuntimeException("Level id " + level.getLevelId() + " is not unique");
            }
            ids.add(level.getLevelId());
        }
    }

    public final void convertJsonToDat() {
        // writes an encoded copy of levels.json as levels.dat
        FileHandle jsonHandle = Gdx.files.local("levels/levels.json");
        // Uses local handles and overwrites levels.dat; does nothing when levels.json is absent.
        if (jsonHandle.exists()) {
            String json = jsonHandle.readString();
            FileHandle datHandle = Gdx.files.local("levels/levels.dat");
            datHandle.writeBytes(XorCipher.xorString(json), false);
        }
    }

    /**
     * Sets each level's neighbour links; the first level gets no previous link and the last gets
     * no next link here.
     */
    public final void linkLevels(Array<T> levels) {
        int levelsRemainingToSkip = skippedLevels;
        for (int index = 0; index < levels.size; index++ ) {
            if (index < (levels.size - 1)) {
                levels.get(index).setNextLevel(levels.get(index + 1));
            }

            if (index > 0) {
                levels.get(index).setPreviousLevel(levels.get(index - 1));
            }
        }

        for (int index = 0; index < levels.size; index++ ) {
            BaseLevel level = levels.get(index);
            // unscored levels only count while skipped levels remain
            if (!levels.get(index).isScored()) {
                // The post-decrement spends one skip per unscored level. With skippedLevels 2 and
                // three unscored levels, the first two count and the third does not. Scored levels
                // never spend a skip.
                if (levelsRemainingToSkip-- > 0) {
                    level.setCounted(true);
                } else {
                    level.setCounted(false);
                }
            } else {
                level.setCounted(true);
            }
        }
    }
}

/*
 * Holds one level's data and derives its per-game-type values: the level key, the
 * difficulty-scaled star thresholds, the word limit, the sorted target list and the per-cell block
 * settings. The game type is a single static value shared by all levels. Changing it through
 * setGameType re-runs onLoaded on every loaded level, which rebuilds scores from targetScores
 * under the key for the new type. Block settings live in a lazily created list, searched linearly
 * by column and row. getValidationError checks the targets and the three score thresholds.
 */
package com.solvetor.landedor.levels;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import app.ixdera.IxdeRaGame;
import app.balloon.objectives.ObjectiveRegistry;
import app.game.ScribbleGame;
import app.tweaks.DifficultyTweaks;
import app.arrays.ArrayUtils;
import app.json.JsonTypeRegistry;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;

import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.shared.levels.LandeDorLevelStructure;
import com.solvetor.landedor.shared.levels.LevelBlockSettings;

import java.util.Comparator;
import java.util.Iterator;

public class LandeDorLevel extends LandeDorLevelStructure {
    /**
     * Register the json item types of the target maps.
     * */
    static {
        // Both target maps are ObjectIntMaps keyed by String; registering that for each field lets
        // the JSON reader build them with the right key type.
        JsonTypeRegistry.register(LandeDorLevel.class, "targets", ObjectIntMap.class, String.class);
        JsonTypeRegistry.register(LandeDorLevel.class, "targetsOnScreen", ObjectIntMap.class, String.class);
    }

    /**
     * Level keys include the game type, so every level's scores must be rebuilt under the new key,
     * which refreshAll does.
     */
    public static void setGameType(LandeDorGrid.GameType type) {
        LandeDorLevel.gameType = type;
        refreshAll();
    }

    public static String levelKey(final int theLevelId) {
        return buildLevelKey(theLevelId, LandeDorLevel.gameType);
    }

    /**
     * Every loaded level must be a LandeDorLevel, or this cast throws.
     */
    public static void refreshAll() {
        // For each level, onLoaded runs updateScores before the base class's onLoaded.
        final Array theLevels = IxdeRaGame.getInstance().getLevels().getLevels();

        for (int i = 0; i < theLevels.size; i++) {
            ((LandeDorLevel) theLevels.get(i)).onLoaded();
        }

    }

    public static LandeDorGrid.GameType getGameType() {
        return gameType;
    }

    /**
     * Levels that open with a tutorial get the special label style on their level button.
     */
    public boolean isSpecial() {
        return tutorial != null;
    }

    /**
     * Static, so every level and every levelKey call uses the same type until setGameType changes
     * it.
     */
    public static LandeDorGrid.GameType gameType = LandeDorGrid.GameType.RELAXED;
    /**
     * Derived from targetScores by updateScores; being transient, it is rebuilt rather than stored
     * with the level.
     */
    public transient int[] scores;

    /**
     * Appends a new entry only when none exists for the cell, so cells requested through here get
     * one entry each.
     */
    public LevelBlockSettings getOrCreateBlockSettings(final int theColumnIndex, final int theRowIndex) {
        if (levelBlockSettings == null) {
            levelBlockSettings = new Array<LevelBlockSettings>();
        }

        LevelBlockSettings theResult = findBlockSettings(theColumnIndex, theRowIndex);

        // Has this not been defined as yet?
        if (theResult == null) {
            theResult = new LevelBlockSettings(theColumnIndex, theRowIndex);
            levelBlockSettings.add(theResult);
        }

        return theResult;
    }

    @Override
    public void onLoaded() {
        updateScores();

        super.onLoaded();
    }

    @Override
    public boolean isScored() {
        boolean theResult = true;
        // Scored by default; it only turns unscored when there is a previous level, a user
        // manager, the previous level is not completed under the current game type's key, and the
        // all-levels flag is off.
        if (getPreviousLevel() != null && ScribbleGame.userManager != null) {
            // They haven't (yet) won the prior level, return false.
            boolean theCompleted = ScribbleGame.userManager.getCurrentUser().getLevelProgress(levelKey(getPreviousLevel().getLevelId())).isCompleted();
            if (!theCompleted) {
                if (!SettingsFlags.allLevelsEnabled()) {
                    theResult = false;
                }
            }
        }

        return theResult;
    }

    @Override
    public int getMaxWords() {
        // Reduce the word count by the difficulty tweak.
        final int theMaxWords = super.getMaxWords();
        final int tweakValue = DifficultyTweaks.getInstance().getTweakValue(levelKey(getLevelId()));
        // Example: base maximum 20, minimum 10, tweak 5 gives 15; tweak 15 would give 5, which is
        // clamped up to 10.
        return Math.max(getMinWords(), theMaxWords - tweakValue);
    }

    public Array<String> sortedTargets() {
        // Stays null, not an empty array, when there are no targets, so callers must check for
        // null.
        Array<String> theResult = null;

        // Get all the keys.
        if (getTargets() != null && getTargets().size != 0) {
            theResult = getTargets().keys().toArray();

            /** Sort the items by their sort order. */
            theResult.sort(new Comparator<String>() {
                @Override
                public int compare(String first, String second) {
                    // Subtracting sort orders gives an ascending order, with lower sort orders
                    // first.
                    return ObjectiveRegistry.getSortOrder(first) - ObjectiveRegistry.getSortOrder(second);
                }
            });
        }

        return theResult;
    }

    public float getTargetValue() {
        // Example: 15 words with a time multiplier of 1.5 gives 15 * 10 * 1.5 = 225.
        return getMaxWords() * 10 * getTimeMultiplier();
    }

    public int[] getScores() {
        return scores;
    }

    public void removeInvalidBlocks() {
        if (levelBlockSettings == null) {
            return;
        }

        // The iterator is needed so entries can be removed while walking the list.
        for (Iterator<LevelBlockSettings> it = levelBlockSettings.iterator(); it.hasNext(); ) {
            LevelBlockSettings theValue = it.next();

            // The block is disabled, remove the letter.
            if (theValue.getState() == ItemState.DISABLED) {
                // Clearing the letter of a disabled block happens before the emptiness test below,
                // so that test sees the block without its letter.
                theValue.setLetter(null);
            }

            /* Remove empty blocks and blocks outside the grid. */
            if (theValue.isEmpty() || isOutOfBounds(theValue)) {
                it.remove();
            }

            // This check still runs on an entry that was just removed from the list.
            if (StringUtils.isEqual(" ", theValue.getLetter())) {
                theValue.setLetter(null);
            }
        }
    }

    /**
     * Stars count the tweaked scores the dialogs show, the same rule as LandeDorGrid.getStarRank.
     */
    @Override
    public int getStars(int score) {
        int stars = 0;
        // Counts thresholds from the lowest upward and stops at the first one not reached.
        // Example: scores {1000, 2000, 3000} and score 2500 give 2 stars.
        while (stars < scores.length && score >= scores[stars]) {
            stars++;
        }
        return stars;
    }

    /**
     * Runs from onLoaded, so scores is filled before getStars or getScores read it.
     */
    public final void updateScores() {
        // Copy the scores information.
        scores = ArrayUtils.copy(targetScores);

        // Update the scores based on the difficulty tweaks.
        DifficultyTweaks.getInstance().scaleValues(levelKey(getLevelId()), scores, 500);
    }

    public static String buildLevelKey(final int theLevelId, final LandeDorGrid.GameType theGameType) {
        if (theGameType == null) {
            // With no type the key is just the id, e.g. "4"; otherwise it is the type's string, a
            // dash and the id.
            return Integer.toString(theLevelId);
        } else {
            return theGameType.toString() + "-" + theLevelId;
        }
    }

    public LevelBlockSettings findBlockSettings(final int theColumnIndex, final int theRowIndex) {
        if (levelBlockSettings == null) {
            return null;
        }

        for (int i = 0; i < levelBlockSettings.size; i++) {
            final LevelBlockSettings theBlockSettings = levelBlockSettings.get(i);

            // Returns the first entry that matches both indexes.
            if (theBlockSettings.getColumnIndex() == theColumnIndex && theBlockSettings.getRowIndex() == theRowIndex) {
                return theBlockSettings;
            }
        }

        // Not found.
        return null;
    }

    public final boolean isOutOfBounds(final LevelBlockSettings theBlockSettings) {
        // Valid indexes run from 0 to the column or row count minus one.
        if (theBlockSettings.getColumnIndex() < 0 || theBlockSettings.getRowIndex() < 0) {
            return true;
        }

        if (theBlockSettings.getColumnIndex() >= getColumnCount() || theBlockSettings.getRowIndex() >= getRowCount()) {
            return true;
        }

        return false;
    }

    @Override
    public String getValidationError() {
        // A null return means the level is valid; otherwise the message names the first problem
        // found.
        if (targets == null || targets.size == 0) {
            return "No targets have been set";
        }

        if (targetScores == null || targetScores.length != 3) {
            return "target scores have not been set";
        }

        // The thresholds must strictly increase, so {100, 200, 200} is rejected.
        if (targetScores[0] >= targetScores[1] || targetScores[1] >= targetScores[2]) {
            return "The target scores must be set in order of lowers to highest";
        }

        return null;
    }
}

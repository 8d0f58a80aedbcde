/*
 * Serializable base for a level's data: its id, optional name, tutorial text and star thresholds.
 * It also holds transient links to neighbouring levels and a counted flag, which Levels.linkLevels
 * fills in after loading. Subclasses supply getValidationError and may override onLoaded and
 * isScored.
 */
package com.solvetor.gamebase.levels;

import com.solvetor.utils.text.StringUtils;

import java.io.Serializable;

public abstract class BaseLevel implements Serializable {
    public int levelId = -1;
    public String levelName;

    /**
     * Ascending thresholds, one star each, that getStars checks in order.
     */
    public int[] targetScores = new int[]{10000, 20000, 30000};

    public String tutorial;
    /**
     * Transient, so neighbour links are not serialized and are rebuilt by linkLevels after
     * loading.
     */
    public transient BaseLevel nextLevel;
    public transient BaseLevel previousLevel;
    public transient boolean counted;

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    public void setPreviousLevel(BaseLevel previousLevel) {
        this.previousLevel = previousLevel;
    }

    public String getTitle() {
        // Falls back to the id when no name is set, so id 7 with an empty name gives "7".
        return StringUtils.isEmpty(levelName) ? Integer.toString(levelId) : levelName;
    }

    public BaseLevel getNextLevel() {
        return nextLevel;
    }

    public BaseLevel getPreviousLevel() {
        return previousLevel;
    }

    public String getTutorial() {
        return tutorial;
    }

    public boolean isCounted() {
        return counted;
    }

    public void setNextLevel(BaseLevel nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getLevelId() {
        return levelId;
    }

    public void onLoaded() {

    }

    public boolean isScored() {
        return true;
    }

    /**
     * Counts thresholds met in order and stops at the first one missed. With the defaults, 25000
     * gives 2 stars and 5000 gives 0.
     */
    public int getStars(int score) {
        int stars = 0;
        for (int index = 0; index < targetScores.length; index++) {
            if (score >= targetScores[index]) {
                stars++;
            } else {
                break;
            }
        }
        return stars;
    }
    /**
     * Null means valid; any other string makes Levels.validateLevels throw with it.
     */
    public abstract String getValidationError();
}

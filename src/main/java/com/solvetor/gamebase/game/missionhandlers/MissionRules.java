package com.solvetor.gamebase.game.missionhandlers;

/**
 * What a handler shows in the game's info panel: a title such as "TIME" or "WORDS" and its
 * current value. Handlers with nothing to show return null.
 */
public interface MissionRules {
    String getDisplayTitle();
    String getDisplayValue();
}

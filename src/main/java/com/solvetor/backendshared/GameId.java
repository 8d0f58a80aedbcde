package com.solvetor.backendshared;

/**
 * The games that share the backend. The name is sent as the game-id header and names the game's
 * preferences and device records.
 */
public enum GameId
{
	UNKNOWN,
	WORD_NUT,
	TEST_GAME,
	EXQUISITE_CORPSE,
	GARDEN_PARTY
}

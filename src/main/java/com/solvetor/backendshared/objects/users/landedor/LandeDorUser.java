/*
 * Game user type whose static block maps each "levels" map to LandeDorUserLevel values for JSON,
 * in this class and two sync message types.
 */
package com.solvetor.backendshared.objects.users.landedor;

import app.json.JsonTypeRegistry;

import com.badlogic.gdx.utils.ObjectMap;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.requests.LandeDorSyncUserRequest;
import com.solvetor.backendshared.responses.SyncUserResponse;

public class LandeDorUser extends User
{
	public static final String WORDS_CREATED = "words-created";
	public static final String WORD_LENGTH_RATING = "word-length-rating";
	public static final String WORD_TIME_RATING = "word-time-rating";

	static
	{
		// Runs once, when the class is initialised; the same three registrations declare the
		// "levels" ObjectMap as String keys to LandeDorUserLevel values.
		JsonTypeRegistry.registerPair(LandeDorUser.class, "levels", ObjectMap.class, String.class, LandeDorUserLevel.class);
		JsonTypeRegistry.registerPair(SyncUserResponse.class, "levels", ObjectMap.class, String.class, LandeDorUserLevel.class);
		JsonTypeRegistry.registerPair(LandeDorSyncUserRequest.class, "levels", ObjectMap.class, String.class, LandeDorUserLevel.class);
	}

	/**
	 * Reports GARDEN_PARTY, not a LandeDor-named id.
	 */
	@Override
	public GameId getGameId() { return GameId.GARDEN_PARTY; }

}

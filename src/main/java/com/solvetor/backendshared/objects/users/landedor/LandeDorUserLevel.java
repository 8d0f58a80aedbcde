package com.solvetor.backendshared.objects.users.landedor;

import app.json.JsonTypeRegistry;

import com.badlogic.gdx.utils.ObjectMap;

import com.solvetor.backendshared.objects.users.UserLevel;
import com.solvetor.backendshared.responses.SyncUserResponse;

/**
 * Carries no state of its own beyond UserLevel.
 */
public class LandeDorUserLevel extends UserLevel
{
	/**
	 * Same pairing LandeDorUser registers for SyncUserResponse, so it is in place whichever
	 * class loads first.
	 */
	static
	{
		JsonTypeRegistry.registerPair(SyncUserResponse.class, "levels", ObjectMap.class, String.class, LandeDorUserLevel.class);
	}

	public LandeDorUserLevel()
	{
		super();
	}

	public LandeDorUserLevel(String levelId)
	{
		super(levelId);
	}
}

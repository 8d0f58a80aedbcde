/*
 * Test-game user whose "levels" ObjectMap is registered as String keys to TestUserLevel values,
 * and which reports TEST_GAME.
 */
package com.solvetor.backendshared.objects.users.test;

import app.json.JsonTypeRegistry;

import com.badlogic.gdx.utils.ObjectMap;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.User;

public class TestUser extends User
{
	static
	{
		JsonTypeRegistry.registerPair(TestUser.class, "levels", ObjectMap.class, String.class, TestUserLevel.class);
	}
	
	@Override
	public GameId getGameId() { return GameId.TEST_GAME; }

}

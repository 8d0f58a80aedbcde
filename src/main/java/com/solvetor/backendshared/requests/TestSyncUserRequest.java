/*
 * Sync request for the test game whose "levels" map is registered as String keys to TestUserLevel
 * values.
 */
package com.solvetor.backendshared.requests;

import app.json.JsonTypeRegistry;

import com.badlogic.gdx.utils.ObjectMap;

import com.solvetor.backendshared.objects.users.test.TestUserLevel;

public class TestSyncUserRequest extends SyncUserRequest
{
	static
	{
		JsonTypeRegistry.registerPair(TestSyncUserRequest.class, "levels", ObjectMap.class, String.class, TestUserLevel.class);
	}
}

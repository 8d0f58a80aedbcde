package com.solvetor.backendshared.requests;

import app.json.JsonTypeRegistry;

import c.c.a.s.u;

import com.solvetor.backendshared.objects.users.test.TestUserLevel;

public class TestSyncUserRequest extends SyncUserRequest
{
	static
	{
		// Runs once when this class is loaded, pairing "levels" with TestUserLevel.
		JsonTypeRegistry.registerPair(TestSyncUserRequest.class, "levels", u.class, String.class, TestUserLevel.class);
	}
}

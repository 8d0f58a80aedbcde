package com.solvetor.backendshared.objects.users.test;

import com.solvetor.backendshared.objects.users.UserLevel;

/**
 * The level progress of TestUser; carries no state of its own beyond UserLevel.
 */
public class TestUserLevel extends UserLevel
{
	public TestUserLevel()
	{
		super();
	}

	public TestUserLevel(String levelId)
	{
		super(levelId);
	}
}

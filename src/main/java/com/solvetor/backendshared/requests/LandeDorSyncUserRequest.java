package com.solvetor.backendshared.requests;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.User;

/**
 * The sync request of this game; LandeDorUser pairs its levels with LandeDorUserLevel.
 */
public class LandeDorSyncUserRequest extends SyncUserRequest
{
	public LandeDorSyncUserRequest()
	{
	}

	public LandeDorSyncUserRequest(GameId gameId, User user)
	{
		super(gameId, user);
	}
}

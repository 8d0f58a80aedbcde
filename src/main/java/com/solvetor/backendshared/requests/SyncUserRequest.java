package com.solvetor.backendshared.requests;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.User;

/**
 * Sends the user to the server, which merges it with its copy and answers with the result.
 */
public class SyncUserRequest extends BaseRequest
{
	public GameId gameId;
	public User user;

	public SyncUserRequest()
	{
	}

	public SyncUserRequest(GameId gameId, User user)
	{
		this.gameId = gameId;
		this.user = user;
	}
}

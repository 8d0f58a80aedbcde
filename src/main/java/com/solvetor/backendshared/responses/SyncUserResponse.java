/*
 * Sync response carrying the user and an array of friends.
 */
package com.solvetor.backendshared.responses;

import com.badlogic.gdx.utils.Array;

import com.solvetor.backendshared.objects.users.User;

public class SyncUserResponse extends BaseResponse
{
	public User user;
	public Array<User> friends;

	public Array<User> getFriends() { return friends; }

	public User getUser() { return user; }
}

package com.solvetor.backendshared.responses;

import c.c.a.s.a_2;

import com.solvetor.backendshared.objects.users.User;

public class SyncUserResponse extends BaseResponse
{
	public User user;
	public a_2<User> friends;

	/**
	 * Both getters return the fields themselves, which may be null.
	 */
	public a_2<User> getFriends() { return friends; }

	public User getUser() { return user; }
}

package com.solvetor.gamebase.social.facebook.api;

import java.io.Serializable;

/**
 * A page of the player's Facebook friends.
 */
public class FriendResponse implements Serializable
{
	public FriendData[] data;

	public static class FriendData implements Serializable
	{
		public String id;
		public String name;
	}
}

package com.solvetor.gamebase.social.facebook.api;

import java.io.Serializable;

/**
 * The player's Facebook profile, with the friends who also play.
 */
public class UserResponse implements Serializable
{
	public String id;
	public String name;
	public String first_name;
	public String last_name;
	public String email;
	public String gender;
	public String locale;
	public String timezone;
	public String referrer;
	public String token_for_business;
	public FriendResponse friends;
}

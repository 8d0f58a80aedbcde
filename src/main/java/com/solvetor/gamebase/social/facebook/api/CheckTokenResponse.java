package com.solvetor.gamebase.social.facebook.api;

import java.io.Serializable;

/**
 * Facebook's answer about an access token; access_token is empty when the token is not valid.
 */
public class CheckTokenResponse implements Serializable
{
	public String access_token;
	public String token_type;
	public long expires_in;

	public CheckTokenResponse()
	{
	}
}

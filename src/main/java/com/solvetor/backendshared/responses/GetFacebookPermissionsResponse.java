/*
 * Response holding an array of empty permission entries.
 */
package com.solvetor.backendshared.responses;

import java.io.Serializable;

public class GetFacebookPermissionsResponse extends BaseResponse implements Serializable
{
	public FacebookPermission[] data;

	public static class FacebookPermission
	{
	}
}

package com.solvetor.backendshared.responses;

import c.c.a.s.m0;

import com.solvetor.backendshared.objects.DifficultyTweak;

import java.io.Serializable;
import java.util.HashMap;

public class GetLevelTweaksResponse extends BaseResponse implements Serializable
{
	public HashMap<String, DifficultyTweak> difficultyTweaks;
	public String updateTime;

	/**
	 * Throws NumberFormatException if updateTime is null or not a whole number.
	 */
	public long getUpdateTime() { return Long.parseLong(updateTime); }

	public GetLevelTweaksResponse()
	{
		// Defaults updateTime to the decimal text of m0.a().
		updateTime = Long.toString(m0.a());
	}
}

/*
 * Response mapping names to DifficultyTweak values, with an update time stored as text.
 */
package com.solvetor.backendshared.responses;

import com.badlogic.gdx.utils.TimeUtils;

import com.solvetor.backendshared.objects.DifficultyTweak;

import java.io.Serializable;
import java.util.HashMap;

public class GetLevelTweaksResponse extends BaseResponse implements Serializable
{
	public HashMap<String, DifficultyTweak> difficultyTweaks;
	public String updateTime;

	/**
	 * Throws NumberFormatException if updateTime is null or not a decimal long.
	 */
	public long getUpdateTime() { return Long.parseLong(updateTime); }

	public GetLevelTweaksResponse()
	{
		// Defaults updateTime to the decimal text of TimeUtils.millis().
		updateTime = Long.toString(TimeUtils.millis());
	}
}

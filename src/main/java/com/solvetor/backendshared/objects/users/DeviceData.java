package com.solvetor.backendshared.objects.users;

import com.badlogic.gdx.utils.TimeUtils;

import java.io.Serializable;

/**
 * A device the user has played a game on, and when it was last used.
 */
public class DeviceData implements Serializable
{
	public String deviceId;
	public String version;
	public String gameId;
	public long lastUsedTime;

	public DeviceData()
	{
	}

	public DeviceData(String deviceId, String version, String gameId)
	{
		this.deviceId = deviceId;
		this.version = version;
		this.gameId = gameId;
		updateLastUsedTime();
	}

	public long getLastUsedTime()
	{
		return lastUsedTime;
	}

	public void setLastUsedTime(long lastUsedTime)
	{
		this.lastUsedTime = lastUsedTime;
	}

	public void updateLastUsedTime()
	{
		lastUsedTime = TimeUtils.millis();
	}
}

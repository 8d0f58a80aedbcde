package com.solvetor.backendshared.objects.users;

import java.io.Serializable;

/**
 * The user's progress towards one achievement. Merging never lowers the progress or clears the
 * achieved flag.
 */
public class AchievementData implements Serializable
{
	public int progress;
	public boolean achieved;

	/** Returns true if this data changed. */
	public boolean merge(AchievementData other)
	{
		if (other == null)
		{
			return false;
		}

		boolean updated = false;
		if (other.progress > progress)
		{
			progress = other.progress;
			updated = true;
		}
		if (other.achieved && !achieved)
		{
			achieved = true;
			updated = true;
		}
		return updated;
	}
}

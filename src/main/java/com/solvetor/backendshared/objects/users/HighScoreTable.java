package com.solvetor.backendshared.objects.users;

import com.badlogic.gdx.utils.Array;

import com.solvetor.backendshared.objects.LeaderboardEntry;
import com.solvetor.utils.text.StringUtils;

import java.io.Serializable;

/**
 * The player's best words, highest score first, at most MAX_ENTRIES of them.
 */
public class HighScoreTable implements Serializable
{
	public static final int MAX_ENTRIES = 50;

	public Array<LeaderboardEntry> entries = new Array<LeaderboardEntry>();

	/** Returns true if the table changed, i.e. the entry is new and high enough to be kept. */
	public boolean addEntry(LeaderboardEntry entry)
	{
		if (entry == null || contains(entry))
		{
			return false;
		}

		entries.add(entry);
		entries.sort();
		if (entries.size > MAX_ENTRIES)
		{
			entries.truncate(MAX_ENTRIES);
		}
		return entries.contains(entry, true);
	}

	/** Adds the other table's entries. Returns true if this table changed. */
	public boolean merge(HighScoreTable other)
	{
		if (other == null)
		{
			return false;
		}

		boolean updated = false;
		for (int i = 0; i < other.entries.size; i++)
		{
			updated |= addEntry(other.entries.get(i));
		}
		return updated;
	}

	public Array<LeaderboardEntry> getEntries()
	{
		return entries;
	}

	private boolean contains(LeaderboardEntry entry)
	{
		for (int i = 0; i < entries.size; i++)
		{
			LeaderboardEntry e = entries.get(i);
			if (e.score == entry.score && StringUtils.isEqual(e.markup, entry.markup) && StringUtils.isEqual(e.name, entry.name)
					&& StringUtils.isEqual(e.facebookId, entry.facebookId))
			{
				return true;
			}
		}
		return false;
	}
}

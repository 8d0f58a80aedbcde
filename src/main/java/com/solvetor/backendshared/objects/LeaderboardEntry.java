package com.solvetor.backendshared.objects;

import java.io.Serializable;

/**
 * One row of a score list: a player's best word (name, language and the word's markup) or a
 * player's score on a level or a game. Entries sort by score, highest first.
 */
public class LeaderboardEntry implements Serializable, Comparable<LeaderboardEntry>
{
	public String name;
	public String language;
	public String avatar;
	public String facebookId;
	public String markup;
	public int score;
	/** The number shown beside the name: the score. */
	public int rank;

	public LeaderboardEntry()
	{
	}

	public LeaderboardEntry(String name, String language, String facebookId, int score, String markup)
	{
		this.name = name;
		this.language = language;
		this.facebookId = facebookId;
		this.score = score;
		this.rank = score;
		this.markup = markup;
	}

	public LeaderboardEntry(String name, String avatar, String facebookId, int score)
	{
		this.name = name;
		this.avatar = avatar;
		this.facebookId = facebookId;
		this.score = score;
		this.rank = score;
	}

	@Override
	public int compareTo(LeaderboardEntry other)
	{
		return Integer.compare(other.score, score);
	}
}

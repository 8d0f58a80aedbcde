package com.solvetor.backendshared.objects;

import java.io.Serializable;

/**
 * The server's adjustment of one level: a value (how many fewer words the level allows) and
 * per-star offsets to its target scores.
 */
public class DifficultyTweak implements Serializable
{
	public int value;
	public int[] offsets;

	public int getValue()
	{
		return value;
	}

	/** The offset at index i, 0 when there is none. */
	public int getOffset(int i)
	{
		if (offsets == null || i < 0 || i >= offsets.length)
		{
			return 0;
		}
		return offsets[i];
	}
}

package com.solvetor.backendshared.objects.users;

import com.badlogic.gdx.utils.TimeUtils;

import java.io.Serializable;

/**
 * One inventory entry: a number (counts and floats share it), a text, and the time it last
 * changed. How two copies merge depends on the merge type.
 */
public class InventoryItem implements Serializable
{
	public enum MergeType
	{
		/** The copy changed last wins. */
		RECENT,
		/** The larger value wins. */
		LARGEST
	}

	public float value;
	public String text;
	public MergeType mergeType = MergeType.RECENT;
	public long changed;

	public InventoryItem()
	{
	}

	public InventoryItem(InventoryItem other)
	{
		value = other.value;
		text = other.text;
		mergeType = other.mergeType;
		changed = other.changed;
	}

	public void markChanged()
	{
		changed = TimeUtils.millis();
	}

	/**
	 * Takes the other copy's content when it wins under this item's merge type. Returns true if
	 * this item changed.
	 */
	public boolean merge(InventoryItem other)
	{
		if (other == null)
		{
			return false;
		}

		boolean otherWins = mergeType == MergeType.LARGEST ? other.value > value : other.changed > changed;
		if (!otherWins)
		{
			return false;
		}

		value = other.value;
		text = other.text;
		changed = Math.max(changed, other.changed);
		return true;
	}
}

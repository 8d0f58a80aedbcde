package com.solvetor.backendshared.objects.users;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's items by id: counts (coins, skips), ratings and texts such as the screen name.
 */
public class Inventory implements Serializable
{
	public HashMap<String, InventoryItem> items = new HashMap<String, InventoryItem>();

	private InventoryItem obtain(String id)
	{
		InventoryItem item = items.get(id);
		if (item == null)
		{
			item = new InventoryItem();
			items.put(id, item);
		}
		return item;
	}

	/** The count of the item, 0 when the user has none. */
	public int getItemCount(String id)
	{
		return (int) getFloat(id, 0f);
	}

	public float getFloat(String id, float defaultValue)
	{
		InventoryItem item = items.get(id);
		return item == null ? defaultValue : item.value;
	}

	public String getString(String id)
	{
		InventoryItem item = items.get(id);
		return item == null ? null : item.text;
	}

	public void addItem(String id, int count)
	{
		InventoryItem item = obtain(id);
		item.value += count;
		item.markChanged();
	}

	public void removeItem(String id, int count)
	{
		addItem(id, -count);
	}

	/** Returns true only if the text changed. */
	public boolean setString(String id, String text)
	{
		InventoryItem item = items.get(id);
		if (item != null && (item.text == null ? text == null : item.text.equals(text)))
		{
			return false;
		}

		item = obtain(id);
		item.text = text;
		item.markChanged();
		return true;
	}

	/** Returns true only if the value changed. */
	public boolean setFloat(String id, float value, InventoryItem.MergeType mergeType)
	{
		InventoryItem item = items.get(id);
		if (item != null && item.value == value && item.mergeType == mergeType)
		{
			return false;
		}

		item = obtain(id);
		item.value = value;
		item.mergeType = mergeType;
		item.markChanged();
		return true;
	}

	public void markItemChanged(String id)
	{
		InventoryItem item = items.get(id);
		if (item != null)
		{
			item.markChanged();
		}
	}

	/** Adds the items this inventory lacks and merges the others. Returns true if anything changed. */
	public boolean merge(Inventory other)
	{
		if (other == null)
		{
			return false;
		}

		boolean updated = false;
		for (Map.Entry<String, InventoryItem> entry : other.items.entrySet())
		{
			InventoryItem item = items.get(entry.getKey());
			if (item == null)
			{
				items.put(entry.getKey(), new InventoryItem(entry.getValue()));
				updated = true;
			}
			else
			{
				updated |= item.merge(entry.getValue());
			}
		}
		return updated;
	}
}

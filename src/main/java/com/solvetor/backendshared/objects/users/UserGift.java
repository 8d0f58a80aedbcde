/*
 * Records one gift: its type, the ids of its senders, creation and consumption times as
 * millisecond strings, and an integer status that User.mergeGift only raises. equals decides which
 * stored gift an incoming one merges into during User.mergeGift.
 */
package com.solvetor.backendshared.objects.users;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.solvetor.utils.text.StringUtils;

import java.io.Serializable;
import java.util.HashSet;

public class UserGift implements Serializable
{
	public static final int FRIEND_ADDED_YOU_TO_GAME = 9001;
	
	public int type;
	public String orderCode;
	
	public HashSet<String> senderSet = new HashSet<String>();
	
	public String dateCreated;
	public String dateConsumed;
	
	public int status;
	
	/**
	 * Leaves both dates null; the date getters then throw NumberFormatException until they are
	 * set.
	 */
	public UserGift()
	{
	}
	
	public long getDateConsumed()
	{
		return Long.parseLong(dateConsumed);
	}

	public long getDateCreated()
	{
		return Long.parseLong(dateCreated);
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof UserGift)
		{
			UserGift other = (UserGift) o;
			
			// Friend-added gifts match when any sender id is shared; otherwise, or when none is,
			// orderCode decides.
			if (type == FRIEND_ADDED_YOU_TO_GAME)
			{
				for (String val : senderSet)
				{
					if (other.senderSet.contains(val))
					{
						return true;
					}
				}
			}
			
			return StringUtils.isEqual(orderCode, other.orderCode);
		}
		else
		{
			return false;
		}
	}

	public void setDateConsumed(long dateConsumed)
	{
		this.dateConsumed = Long.toString(dateConsumed);
		
	}
	
	public void setDateCreated(long dateCreated)
	{
		this.dateCreated = Long.toString(dateCreated);
	}
	
	public UserGift(int type, String senderId)
	{
		this(type, Array.with(senderId));
	}
	
	public UserGift(int type, Array<String> senders)
	{
		this.type = type;
		
		// Both dates are filled in here, so the date getters can parse them right away.
		dateCreated = Long.toString(TimeUtils.millis());
		// not consumed yet; a merge compares this date with the other copy's
		dateConsumed = "0";
		status = 0;

		if (senders != null)
		{
			for (String senderId : senders)
			{
				this.senderSet.add(senderId);
			}
		}
		
		// Each new gift gets its own code, so two independently created gifts match only through
		// the friend-added sender rule.
		orderCode = StringUtils.generateId();
	}
	

}

/*
 * Keeps a player's per-level progress in a map keyed by level id. getLevel hands out the shared
 * emptyLevel for ids that are missing, so callers get zeroed values instead of null.
 * levelAttempted creates a level on first use through reflection guided by parentClass, and merge
 * adds unknown levels by reference and merges known ones field by field.
 */
package com.solvetor.backendshared.objects.users;

import com.badlogic.gdx.utils.ObjectMap;
import app.json.JsonTypeRegistry;
import app.reflect.ReflectedArgs;

import java.io.Serializable;

public class UserLevels implements Serializable
{
	// returned for levels that have no progress yet
	public final transient UserLevel emptyLevel;
	public final ObjectMap<String, UserLevel> levels;
	/**
	 * Transient, so it is not serialized; after deserialization setParentClass must run before
	 * createLevel can resolve a level type.
	 */
	public transient Class<? extends User> parentClass;

	public UserLevels(Class<? extends User> parentClass)
	{
		this();
		this.parentClass = parentClass;
	}
	
	public UserLevels()
	{
		emptyLevel = new UserLevel();
		levels = new ObjectMap<String, UserLevel>();
	}
	
	public void setParentClass(Class<? extends User> parentClass)
	{
		this.parentClass = parentClass;
	}
	
	public UserLevel getLevel(String levelId)
	{
		UserLevel userLevel = levels.get(levelId);
		
		if (userLevel == null)
		{
			return emptyLevel; 
		}
		
		return userLevel;
	}

	public boolean merge(UserLevels levelDataList)
	{
		boolean updated = false;
		
		// Locks the incoming map and then this one for the whole merge.
		synchronized (levelDataList.levels)
		{
			synchronized (levels)
			{
				ObjectMap.Entries<String, UserLevel> globalEntries = levelDataList.levels.entries();
				globalEntries.iterator();
				while (globalEntries.hasNext())
				{
					ObjectMap.Entry<String, UserLevel> globalEntry = globalEntries.next();
					
					String key = globalEntry.key;
					UserLevel globalLevel = globalEntry.value;
					UserLevel localLevel = levels.get(key);
					
					if (localLevel == null)
					{
						// Stores the incoming UserLevel object itself, so both containers then
						// share it.
						levels.put(key, globalLevel);
						updated = true;
					}
					else
					{
						// OR keeps earlier changes reported even when this level merge finds
						// nothing new.
						updated |= localLevel.merge(globalLevel);
					}
				}
			}
		}
		
		return updated;
	}

	//API
	public boolean levelAttempted(final ObjectMap<String, Object> data, String levelId, int score, int achievedGoals, boolean completed)
	{
		// The lookup, creation and update happen under the map lock, so a level is not created
		// twice for the same id.
		synchronized (levels)
		{
			UserLevel userLevel = levels.get(levelId);
			
			if (userLevel == null)
			{
				userLevel = createLevel(levelId);
				levels.put(levelId, userLevel);
			}
			
			return userLevel.levelAttempted(data, score, achievedGoals, completed);
		}
	}
	
	public ObjectMap.Values<UserLevel> entries()
	{
		return levels.values();
	}
	
	//===================== UTIL
	
	public final UserLevel createLevel(String levelId)
	{
		// Resolves the element type declared for parentClass's levels map and constructs it with
		// levelId as its String argument.
		ReflectedArgs levelClass = ReflectedArgs.obtain(JsonTypeRegistry.resolvePair(parentClass, "levels", ObjectMap.class).elementType);
		levelClass.addArg(String.class, levelId);

		return (UserLevel) levelClass.newInstance();
	}
	
}

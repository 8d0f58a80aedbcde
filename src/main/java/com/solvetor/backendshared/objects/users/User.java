/*
 * Holds one player's profile, inventory, level progress, high scores, gifts, orders, achievements
 * and friend links, and tracks whether any of it changed. Mutators report changes through
 * setUserUpdated, which sets the sticky userUpdated flag, requests a render and usually stamps
 * lastUpdateTime and raises needToSync. merge folds another User into this one: profile strings
 * are overwritten when they differ, counters, statuses and dates keep the larger or later value,
 * and sets are unioned. Callers read isUserUpdated and doesNeedToSync and clear them with
 * resetUpdated and resetNeedToSync.
 */
package com.solvetor.backendshared.objects.users;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.solvetor.backendshared.objects.LeaderboardEntry;
import app.core.MathHelper;
import app.platform2.PlatformUtils;
import app.log.Log;
import com.solvetor.utils.text.StringUtils;

import com.solvetor.backendshared.GameId;
import com.solvetor.utils.reflection.ReflectedConstruction;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class User implements Serializable, ReflectedConstruction
{
	public static final String TAG = "User";

	/**
	 * Starts true, so a new user reports needing a sync until resetNeedToSync is called.
	 */
	public transient volatile boolean needToSync = true;
	
	/**
	 * When true, isServerSide returns false even on a platform that PlatformUtils does not
	 * support.
	 */
	public transient boolean forceClientSideFlag;
	public String id;
	
	public String firstName;
	public String surname;
	public String email;
	public String facebookId;
	public String facebookBusinessToken;
	
	public final Inventory inventory;
	public final UserLevels levels;
	public HighScoreTable highScoreTable;
	public String gender;
	public String referrer;
	/**
	 * Epoch milliseconds kept as a decimal string; getLastUpdateTime parses it, and a non-numeric
	 * value makes that throw NumberFormatException.
	 */
	public String lastUpdateTime;
	/**
	 * Keyed by device id followed by the game id string, as built in setDeviceID.
	 */
	public final HashMap<String, DeviceData> deviceDataMap;
	/**
	 * Friend id to the millisecond time of the last sync, with 0 meaning never synced; changes
	 * here flag the user but leave lastUpdateTime and needToSync alone.
	 */
	public HashMap<String, Long> friendSyncTimes;
	
	// local variables, not merged or anything 
	public String deviceId;
	
	/**
	 * Facebook id to user id; getFriendFacebookIds and getFriendIds expose the live key and value
	 * views of this map.
	 */
	public final HashMap<String, String> facebookIdToId;
	public final Array<Order> orders;
	public final Array<UserGift> userGifts;
	public final HashMap<String, AchievementData> achievements;
	public final HashSet<String> reviewsLeft;
	public final HashSet<String> invitedUserIds;
	
	public static final String SCREEN_NAME = "screen-name";
	
	/**
	 * userUpdated only ever turns on through setUserUpdated and stays on until resetUpdated;
	 * isSyncUpdate stops changes from raising needToSync.
	 */
	public transient volatile boolean userUpdated;
	public transient volatile boolean isSyncUpdate;

	public User()
	{
		inventory = new Inventory();
		lastUpdateTime = "0";
		deviceDataMap = new HashMap<String, DeviceData>();
		friendSyncTimes = new HashMap<String, Long>();
		facebookIdToId = new HashMap<String, String>();
		orders = new Array<Order>();
		userGifts = new Array<UserGift>();
		achievements = new HashMap<String, AchievementData>();
		reviewsLeft = new HashSet<String>();
		invitedUserIds = new HashSet<String>();
		
		// id is still unset here, so setId runs and marks the new user as updated, replacing the
		// "0" lastUpdateTime with the current time and raising needToSync.
		createId();
		// getClass() passes the runtime subclass, which UserLevels.createLevel uses to resolve
		// which level type to construct.
		levels = new UserLevels(getClass());
	}

	// =================================== LEVELS ========================================
	public void levelAttempted(final ObjectMap<String, Object> inventoryTopUps, String levelId, int score, int achievedGoals, boolean completed)
	{
		// Attempts without a level id are dropped and change nothing.
		if (StringUtils.isEmpty(levelId))
		{
			return;
		}

		// Creates the level on first use; a live attempt always reports a change, so the user is
		// always flagged here.
		boolean levelUpdated = levels.levelAttempted(inventoryTopUps, levelId, score, achievedGoals, completed);
		setUserUpdated(levelUpdated);
	}
	
	public boolean merge(Object parent)
	{
		// Throws ClassCastException when the argument is not a User.
		return merge((User) parent);
	}
	
	public boolean merge(User localUser)
	{
		if (localUser == null)
		{
			return false;
		}

		// The other user's id replaces this one, so both records share an id after merging.
		setId(localUser.getId());
		setFirstName(localUser.firstName);
		setSurname(localUser.surname);
		setEmail(localUser.email);
		setFacebookId(localUser.facebookId);
		setFacebookBusinessToken(localUser.facebookBusinessToken);
		boolean inventoryUpdated = inventory.merge(localUser.inventory);
		// setUserUpdated only raises the flag, so a later false result cannot undo an earlier
		// change.
		setUserUpdated(inventoryUpdated);
		boolean levelsUpdated = levels.merge(localUser.levels);
		setUserUpdated(levelsUpdated);
		mergeHighScoreTable(localUser);
		setGender(localUser.gender);
		setReferrer(localUser.referrer);
		
		mergeDeviceData(localUser.deviceDataMap);
		mergeGifts(localUser.userGifts);
		mergeFacebookIdToId(localUser.facebookIdToId);
		mergeOrders(localUser.orders);
		mergeAchievements(localUser.achievements);
		mergeReviewsLeft(localUser);
		
		updateInvitedUsers(localUser.invitedUserIds);

		// userUpdated is sticky, so this is also true when the user was already flagged before the
		// merge, not only when the merge changed something.
		return userUpdated;
	}

	public Array<UserGift> getUserGifts()
	{
		return userGifts;
	}
	
	private void addGiftInternal(UserGift gift)
	{
		userGifts.add(gift);
		setUpdated();
	}
	
	private void mergeGift(UserGift result)
	{
		//be sure to check to see if the gift exists or not
		boolean found = false;
		// Linear search using UserGift.equals, which matches friend-added gifts by a shared sender
		// and any gift by orderCode.
		for (int longTermIndex = 0; longTermIndex < userGifts.size; longTermIndex++)
		{
			UserGift globalGift = userGifts.get(longTermIndex);

			if (result.equals(globalGift))
			{
				found = true;

				// Status only moves upward, for example 1 against incoming 2 becomes 2, while
				// incoming 0 leaves it at 1.
				if (globalGift.status < result.status)
				{
					globalGift.status = result.status;
					setUpdated();
				}
				
				// addAll returns true only when at least one new sender id was added.
				boolean updated = globalGift.senderSet.addAll(result.senderSet);
				setUserUpdated(updated);
				
				// keep the later dates
				if (globalGift.getDateCreated() < result.getDateCreated())
				{
					globalGift.setDateCreated(result.getDateCreated());
					setUpdated();
				}
				
				if (globalGift.getDateConsumed() < result.getDateConsumed())
				{
					globalGift.setDateConsumed(result.getDateConsumed());
					setUpdated();
				}
				break;
			}
		}

		// if not found, add new gift and we are all good
		if (!found)
		{
			// The incoming gift object itself is stored, so later changes to it show up in this
			// user's list.
			addGiftInternal(result);
		}
	}
	
	private void mergeGifts(Array<UserGift> gifts)
	{
		for (int localIndex = 0; localIndex < gifts.size; localIndex++)
		{
			UserGift result = gifts.get(localIndex);
			mergeGift(result);
		}
	}
	
	private void mergeDeviceData(HashMap<String, DeviceData> map)
	{
		// Walks a copy of the incoming map rather than the caller's live map.
		HashMap<String, DeviceData> clone = new HashMap<String, DeviceData>(map);

		for (Map.Entry<String, DeviceData> entry : clone.entrySet())
		{
			if (deviceDataMap.containsKey(entry.getKey()))
			{
				DeviceData localDeviceData = deviceDataMap.get(entry.getKey());
				DeviceData globalDeviceData = entry.getValue();
				
				// Keeps the later last-used time: local 500 and incoming 800 sets local to 800 and
				// flags the user, while local 800 and incoming 500 changes nothing.
				long savedTime = MathHelper.max(globalDeviceData.getLastUsedTime(), localDeviceData.getLastUsedTime());
				if (localDeviceData.getLastUsedTime() != savedTime)
				{
					localDeviceData.setLastUsedTime(savedTime);
					setUpdated();
				}
			}
			else
			{
				// An unknown device is added by reference, sharing the incoming DeviceData object.
				deviceDataMap.put(entry.getKey(), entry.getValue());
				setUpdated();
			}
		}
	}
	
	private void mergeFacebookIdToId(HashMap<String, String> facebookFriendMapping)
	{
		HashMap<String, String> clone = new HashMap<String, String>(facebookFriendMapping);

		for (Map.Entry<String, String> entry : clone.entrySet())
		{
			// Goes through addFacebookIdToIdMapping so the friend-added gift logic also runs for
			// merged mappings.
			addFacebookIdToIdMapping(entry.getKey(), entry.getValue());
		}
	}
	
	private void mergeOrders(Array<Order> ordersCopy)
	{
		for (int i = 0; i < ordersCopy.size; i++)
		{
			Order order = ordersCopy.get(i);
			// Orders are matched by orderId; unknown ones are appended and known ones only take a
			// higher-ranked status.
			Order localOrder = getOrder(order.orderId);
			
			if (localOrder == null)
			{
				addOrder(order);
			}
			else
			{
				mergeOrder(localOrder, order);
			}
		}
	}

	private void mergeOrder(Order localOrder, Order globalOrder)
	{
		// Status moves only to a higher rank, so a merge can never move an order back to an
		// earlier status.
		if (globalOrder.status.getRank() > localOrder.status.getRank())
		{
			localOrder.status = globalOrder.status;
			setUpdated();
		}
	}
	
	private void mergeReviewsLeft(User localUser)
	{
		HashSet<String> localReviewsLeft = localUser.reviewsLeft;
		if (localReviewsLeft == null)
		{
			return;
		}
		// Union of review keys; the user is flagged only when a new key arrives.
		boolean updated = reviewsLeft.addAll(localReviewsLeft);
		setUserUpdated(updated);
	}
	
	private void mergeAchievements(HashMap<String, AchievementData> map)
	{
		HashMap<String, AchievementData> clone = new HashMap<String, AchievementData>(map);

		for (Map.Entry<String, AchievementData> entry : clone.entrySet())
		{
			// updateAchievement merges into an existing entry or stores the incoming object for a
			// new name.
			updateAchievement(entry.getKey(), entry.getValue());
		}
	}

	private void mergeHighScoreTable(User localUser)
	{
		if (localUser.highScoreTable != null)
		{
			// A table is created only when the other user has one, so two users without tables
			// stay without.
			if (highScoreTable == null)
			{
				highScoreTable = new HighScoreTable();
			}
			boolean highScoresUpdated = highScoreTable.merge(localUser.highScoreTable);
			setUserUpdated(highScoresUpdated);
		}
	}

	private void setUserUpdated(boolean updated)
	{
		// The default path also stamps lastUpdateTime and may raise needToSync; friend sync
		// changes use the two-argument form with false.
		setUserUpdated(updated, true);
	}
	
	public void consumeOrder(String orderId)
	{
		// The order must already exist, since getOrder returns null for an unknown id.
		Order order = getOrder(orderId);
		
		// Only CREATED moves to PROCESSED; an order in any other status is left as it is.
		if (order.status == OrderStatus.CREATED)
		{
			order.status = OrderStatus.PROCESSED;
			setUpdated();
		}
	}

	public UserLevel getLevelProgress(String levelId)
	{
		return levels.getLevel(levelId);
	}
	
	public void addHighScore(String gameId, String gameInstanceId, String username, int score, String levelId)
	{
		if (highScoreTable == null)
		{
			highScoreTable = new HighScoreTable();
		}
		
		// The table decides whether the entry changes anything, and the user is flagged only on a
		// true result.
		boolean updated = highScoreTable.addEntry(new LeaderboardEntry(gameId, gameInstanceId, username, score, levelId));
		setUserUpdated(updated);
	}

	public int calculateGameScore(String gameName)
	{
		int gameScore = 0;

		// Sums highScore times achievedGoals over completed levels whose id contains gameName, or
		// over every level when gameName is null; a completed level with highScore 500 and 3 goals
		// adds 1500.
		ObjectMap.Values<UserLevel> iter = levels.entries();
		iter.iterator();
		while (iter.hasNext())
		{
			UserLevel userLevel = iter.next();

			if (gameName == null || userLevel.getLevelId().contains(gameName))
			{
				// look the level up again by its id
				userLevel = levels.getLevel(userLevel.getLevelId());
				
				if (userLevel != null && userLevel.isCompleted())
				{
					gameScore += (userLevel.getHighScore() * userLevel.getAchievedGoals());
				}
			}
		}
		
		return gameScore;
	}
	
	//====================================== INVENTORY LOGIC =====================================
	public int getInventoryItemCount(String id)
	{
		return inventory.getItemCount(id);
	}
	
	public float getInventoryItemFloat(String id, float defaultVal)
	{
		return inventory.getFloat(id, defaultVal);
	}
	
	public int getInventoryItemInt(String id, int defaultVal)
	{
		// Narrows the stored float by truncation, so 2.9 gives 2 and -2.9 gives -2.
		return (int) inventory.getFloat(id, defaultVal);
	}
	
	public String getInventoryItemString(String id)
	{
		return inventory.getString(id);
	}
	
	public void addInventoryItem(String id, int cost)
	{
		// A zero amount returns before touching the inventory, so it never flags the user.
		if (cost == 0)
		{
			return;
		}
		
		inventory.addItem(id, cost);
		setUpdated();
	}
	
	public void removeInventoryItem(String id, int cost)
	{
		if (cost == 0)
		{
			return;
		}
		
		inventory.removeItem(id, cost);
		setUpdated();
	}
	
	public void setInventoryItem(String key, String item)
	{
		boolean updated = inventory.setString(key, item);
		setUserUpdated(updated);
	}

	public void setInventoryItem(String key, int item)
	{
		// Integers are stored through the string setter as their decimal text.
		boolean updated = inventory.setString(key, Integer.toString(item));
		setUserUpdated(updated);
	}
	
	public void setInventoryItem(String key, float item, InventoryItem.MergeType mergeType)
	{
		boolean updated = inventory.setFloat(key, item, mergeType);
		setUserUpdated(updated);
	}
	
	public boolean setInventoryItemIfBigger(String key, float item)
	{
		// A missing item counts as 0, so a value of 0 or below is never written for an absent key.
		if (item > getInventoryItemFloat(key, 0))
		{
			setInventoryItem(key, item, InventoryItem.MergeType.LARGEST);
			// Flags the user even when setFloat itself reported no change.
			setUpdated();
			
			return true;
		}
		
		return false;
	}
	
	public String getScreenName()
	{
		String screenName = inventory.getString(SCREEN_NAME);
		
		// Reading the name has a side effect: a user without one is given a name and flagged as
		// updated.
		if (StringUtils.isEmpty(screenName))
		{
			//assign them a random username if they have none
			screenName = "Player " + MathUtils.random(100, 999);
			inventory.setString(SCREEN_NAME, screenName);
			// Marks the generated name as changed in the inventory as well as storing it.
			inventory.markItemChanged(SCREEN_NAME);
			setUpdated();
		}

		return screenName;
	}
	
	public void setScreenName(String screenName)
	{
		boolean updated = inventory.setString(SCREEN_NAME, screenName);
		setUserUpdated(updated);
	}
	
	//====================================== LOGIN LOGIC =====================================
	
	// local device data methods
	
	public void setDeviceID(String id, String version)
	{
		// key combines the device id and the game id
		String key = id + getGameId().toString();
		
		// A known device only has its last-used time refreshed; an unknown one gets a new
		// DeviceData entry.
		if (deviceDataMap.containsKey(key))
		{
			DeviceData deviceData = deviceDataMap.get(key);
			
			deviceData.updateLastUsedTime();
		}
		else
		{
			DeviceData deviceData = new DeviceData(id, version, getGameId().toString());
			deviceDataMap.put(key, deviceData);
			
		}
		
		// Neither branch calls setUpdated, so registering a device does not flag the user or
		// request a sync.
		deviceId = id;
	}	
	
	public boolean doesNeedToSync()
	{
		return needToSync;	
	}
	
	public HashMap<String, DeviceData> getDeviceDataMap()
	{
		return deviceDataMap;
	}

	public Order getOrder(String orderId)
	{
		for (Order order : orders)
		{
			// Returns the first order whose id matches, or null when none does.
			if (StringUtils.isEqual(orderId, order.orderId))
			{
				return order;
			}
		}
		
		return null;
	}

	public void addOrder(Order order)
	{
		// just double check that this order isnt in the list
		if (getOrder(order.orderId) != null)
		{
			return;
		}
		
		orders.add(order);
		setUpdated();
	}
	
	public void addFriend(String id)
	{
		// A known friend keeps its existing sync time; a new friend starts at 0.
		if (friendSyncTimes.containsKey(id))
		{
			return;
		}
		
		friendSyncTimes.put(id, 0L);
		setUserUpdated(true, false);
	}

	public void addFacebookIdToIdMapping(String facebookId, String id)
	{
		String oldId = facebookIdToId.get(facebookId);

		// Only a Facebook id being mapped for the first time, on the server side and present in
		// invitedUserIds, earns a gift from the new user id.
		if (oldId == null && isServerSide() && invitedUserIds.contains(facebookId))
		{
			Log.info(TAG, "Adding gift in addFacebookIdToIdMapping");
			// addGift merges by sender, so a gift already holding this sender is updated rather
			// than duplicated.
			addGift(new UserGift(UserGift.FRIEND_ADDED_YOU_TO_GAME, id));
		}

		// Rewrites the mapping and flags the user only when the user id actually differs from the
		// stored one.
		if (StringUtils.isDifferent(oldId, id))
		{
			facebookIdToId.put(facebookId, id);	
			setUpdated();
		}
	}
	
	public void setUpdated()
	{
		setUserUpdated(true);
	}
	
	public void setFacebookId(String facebookId)
	{
		if (!StringUtils.isDifferent(this.facebookId, facebookId))
		{
			return;
		}
		
		this.facebookId = facebookId;
		setUpdated();
	}
	
	
	public void setFacebookBusinessToken(String facebookBusinessToken)
	{
		if (!StringUtils.isDifferent(this.facebookBusinessToken, facebookBusinessToken))
		{
			return;
		}
		
		this.facebookBusinessToken = facebookBusinessToken;
		setUpdated();
	}
	
	public void setParentClass(Class<? extends User> parentClass)
	{
		levels.setParentClass(parentClass);
	}
	
	public void resetNeedToSync()
	{
		needToSync = false;
	}
	
	public void resetUpdated()
	{
		userUpdated = false;
	}
	
	public boolean isUserUpdated()
	{
		return userUpdated;
	}
	
	public String getDeviceId()
	{
		return deviceId;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public String getFacebookBusinessToken()
	{
		return facebookBusinessToken;
	}
	
	public String getFacebookId()
	{
		return facebookId;
	}
	
	public String getFirstName()
	{
		return firstName;
	}
	
	public Collection<String> getFriendFacebookIds()
	{
		return facebookIdToId.keySet();
	}
	
	public String getFriendIdFromFacebookId(String facebookId)
	{
		return facebookIdToId.get(facebookId);
	}
	
	public Collection<String> getFriendIds()
	{
		return facebookIdToId.values();
	}
	
	public GameId getGameId()
	{
		// The base class reports UNKNOWN; a subclass that overrides this changes the keys
		// setDeviceID builds.
		return GameId.UNKNOWN;
	}
	
	public String getGender()
	{
		return gender;
	}
	
	public Array<LeaderboardEntry> getHighScores()
	{
		if (highScoreTable == null)
		{
			// Returns null, not an empty array, when no high score has ever been recorded or
			// merged.
			return null;
		}
		
		return highScoreTable.getEntries();
	}
	
	public String getId()
	{
		return id;
	}
	
	public Array.ArrayIterable<Order> orders()
	{
		// The false argument disallows removal, so callers cannot delete orders through this
		// iterator.
		return new Array.ArrayIterable<Order>(orders, false);
	}
	
	public String getSurname()
	{
		return surname;
	}
	
	public String getReferrer()
	{
		return referrer;
	}
	
	public void setEmail(String email)
	{
		if (!StringUtils.isDifferent(this.email, email))
		{
			return;
		}
		
		this.email = email;
		
		setUpdated();
	}
	
	public void setFirstName(String firstName)
	{
		if (!StringUtils.isDifferent(this.firstName, firstName))
		{
			return;
		}
		
		this.firstName = firstName;
		setUpdated();
	}
	
	public void setForceClientSideFlag(boolean forceClientSideFlag)
	{
		this.forceClientSideFlag = forceClientSideFlag;
	}
	
	public void setId(String id)
	{
		// Uses isEqual where the other setters use isDifferent; the user is flagged only when the
		// id changes.
		if (StringUtils.isEqual(this.id, id))
		{
			return;
		}
		
		this.id = id;
		setUpdated();
	}

	public void setGender(String gender)
	{
		if (!StringUtils.isDifferent(this.gender, gender))
		{
			return;
		}
		
		this.gender = gender;
		setUpdated();
	}

	public void setReferrer(String referrer)
	{
		// dont overwrite the referrer and dont overwrite yourself as a referrer
		if ( StringUtils.isEmpty(this.referrer) && (!StringUtils.isEmpty(referrer) && !StringUtils.isEqual(referrer, getId()) ) )
		{
			this.referrer = referrer;
			setUpdated();
		}
	}
	
	public void setSurname(String surname)
	{
		if (!StringUtils.isDifferent(this.surname, surname))
		{
			return;
		}
		
		this.surname = surname;
		setUpdated();
	}

	public void setFriendSyncTime(String id)
	{
		friendSyncTimes.put(id, TimeUtils.millis());
		setUserUpdated(true, false);
	}
	

	public HashMap<String, Long> getFriendSyncTimes()
	{
		return friendSyncTimes;
	}
	
	public void setFriendSyncTimes(HashMap<String, Long> friendSyncTimes)
	{
		// Replaces the map reference itself, so the caller's map becomes this user's map.
		this.friendSyncTimes = friendSyncTimes;
		setUserUpdated(true, false);
	}

	private boolean isServerSide()
	{
		// Server side means a platform PlatformUtils does not support, unless forceClientSideFlag
		// says otherwise.
		return !PlatformUtils.isSupportedPlatform() && !forceClientSideFlag;
	}
	
	/** Returned in java ms since 1970 */
	public long getLastUpdateTime()
	{
		long lastTime = Long.parseLong(lastUpdateTime);

		return lastTime;
	}

	private void setUserUpdated(boolean updated, boolean updateLastTime)
	{
		// Logs only on the first change after a reset, not on every change.
		if (!this.userUpdated && updated)
		{
			Log.info(TAG, "User set to updated");
		}

		// OR-assignment keeps the flag on once set; only resetUpdated clears it.
		this.userUpdated |= updated;
		
		// if the user changed, flush and record the update time
		if (updated)
		{
			// Every reported change requests a render, including those that skip the timestamp.
			PlatformUtils.requestRendering();
			
			if (updateLastTime)
			{
				this.lastUpdateTime = Long.toString(System.currentTimeMillis());
				// Changes applied while isSyncUpdate is true still stamp the time but do not raise
				// needToSync.
				if (!isSyncUpdate)
					this.needToSync = true;
			}
		}
	}
	
	/**
	 * @return the isSyncUpdate
	 */
	public boolean isSyncUpdate()
	{
		return isSyncUpdate;
	}

	/**
	 * @param isSyncUpdate
	 *            the isSyncUpdate to set
	 */
	public void setSyncUpdate(boolean isSyncUpdate)
	{
		// setSyncUpdate and setIsSyncUpdate write the same field.
		this.isSyncUpdate = isSyncUpdate;
	}

	/**
	 * @param isSyncUpdate
	 *            the isSyncUpdate to set
	 */
	public void setIsSyncUpdate(boolean isSyncUpdate)
	{
		this.isSyncUpdate = isSyncUpdate;
	}
	
	public void updateInvitedUsers(HashSet<String> addFacebookUserIDs)
	{	
		if (invitedUserIds == null)
		{
			return;
		}
		
		// Union of invited ids; the user is flagged only when a new id is added.
		boolean updated = invitedUserIds.addAll(addFacebookUserIDs);
		setUserUpdated(updated);
	}

	public HashSet<String> getInvitedUserIds()
	{
		return invitedUserIds;
	}
	
	private String createId()
	{
		// Generates an id only while none is set, so an existing id is kept.
		if (StringUtils.isEmpty(id))
		{
			setId(StringUtils.generateId());
		}
		
		return id;
	}

	public void addGift(UserGift userGift)
	{
		// Routed through mergeGift, so a gift equal to one already held updates that gift instead
		// of being appended.
		mergeGift(userGift);
	}

	public boolean isReviewLeft(String key)
	{
		return reviewsLeft.contains(key);
	}
	
	public boolean addReviewsLeft(String key)
	{
		// Returns true and flags the user only when the key was not already present.
		boolean added = reviewsLeft.add(key);
		setUserUpdated(added);
		
		return added;
	}
	
	/**
	 * @return Returns true if the achievement changed
	 */
	public boolean updateAchievement(String achievementName, AchievementData achievementData)
	{
		boolean updated = false;
		if (achievements.containsKey(achievementName))
		{
			AchievementData achievement = achievements.get(achievementName);
			updated = achievement.merge(achievementData);
			// Puts back the same merged object under its existing name.
			achievements.put(achievementName, achievement);
		}
		else
		{
			// A new achievement is stored by reference and always counts as a change.
			achievements.put(achievementName, achievementData);
			updated = true;
		}
		
		if (updated)
		{
			setUpdated();
		}
		
		return updated;
	}
	
	public HashMap<String, AchievementData> getAchievements()
	{
		return achievements;
	}

	
}

/*
 * End-of-level report sent for one game and level, with per-item purchase counts.
 */
package com.solvetor.backendshared.requests;

import app.json.JsonTypeRegistry;

import com.badlogic.gdx.utils.ObjectIntMap;

import com.solvetor.backendshared.GameId;

public class GameOverRequest extends BaseRequest
{
	static
	{
		// Tells the JSON layer that gamePurchases has String keys.
		JsonTypeRegistry.register(GameOverRequest.class, "gamePurchases", ObjectIntMap.class, String.class);
	}

	public GameId gameId;
	public String languageCode;
	public String levelsTimeStamp;
	public String levelId;
	public int score;
	public int achievedGoals;
	public int attempts;
	public int failureReason;
	public boolean isFirstCompletion;
	public boolean didGiveUp;
	public int secondsTaken;
	public final ObjectIntMap<String> gamePurchases = new ObjectIntMap<>();

	/**
	 * Adds to any count already held, so "hint" added with 2 and then 3 ends at 5.
	 */
	public void addGamePurchase(String purchase, int count)
	{
		gamePurchases.put(purchase, count + gamePurchases.get(purchase, 0));
	}

	/**
	 * Leaves every field at its default; gamePurchases still starts empty because it is
	 * initialised at declaration.
	 */
	public GameOverRequest() {}

	public GameOverRequest(GameId gameId, String languageCode, long levelsTimeStamp, String levelId, int score, int achievedGoals, int attempts, int failureReason, boolean isFirstCompletion, int secondsTaken, boolean didGiveUp)
	{
		this.gameId = gameId;
		// Lower-cases the code, so "EN" becomes "en"; null stays null.
		this.languageCode = languageCode == null ? null : languageCode.toLowerCase();
		// Stored as decimal text, so 1234 becomes "1234".
		this.levelsTimeStamp = Long.toString(levelsTimeStamp);
		this.levelId = levelId;
		this.score = score;
		this.achievedGoals = achievedGoals;
		this.attempts = attempts;
		this.failureReason = failureReason;
		this.isFirstCompletion = isFirstCompletion;
		this.secondsTaken = secondsTaken;
		this.didGiveUp = didGiveUp;
	}
}

/*
 * Keeps one word game's per-player statistics, mostly as named inventory items on the User base,
 * plus a per-word use count map and a plain power-up value. Running totals grow through
 * addInventoryItem, records change only through setInventoryItemIfBigger, and ratings and current
 * scores go through setInventoryItem with MergeType.RECENT. When two copies of a player are
 * merged, the word counts are combined first, keeping the larger count for each word, and then the
 * base class merge runs.
 */
package com.solvetor.backendshared.objects.users.wordnut;

import com.solvetor.utils.text.StringUtils;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.InventoryItem;
import com.solvetor.backendshared.objects.users.User;

import java.util.HashMap;
import java.util.Map;

public class WordNutUser extends User
{
	public static final String TOTAL_WORDS = "total-words";
	public static final String MOST_WORDS = "most-words";
	public static final String TOTAL_LETTERS = "total-letters";
	public static final String MOST_LETTERS = "most-letters";
	public static final String LONGEST_SECONDS_PLAYED = "longest-seconds-played";
	public static final String TOTAL_SCORE = "total-score";
	public static final String MOST_COINS = "most-coins";
	public static final String GAME_SCORE = "game-score";
	public static final String TOTAL_COINS_COLLECTED = "total-coins-collected";
	public static final String BEST_NUT_COMBO = "best-nut-combo";
	public static final String WORD_LENGTH_SCORE = "word-length-score";
	public static final String WORD_SPEED_SCORE = "word-speed-score";
	public static final String BEST_WORD_LENGTH_SCORE = "best-word-length-score";
	public static final String BEST_WORD_SPEED_SCORE = "best-word-speed-score";
	public static final String BEST_SKILL_RATING = "best-skill-rating";
	public static final String PLAYER_SKILL_RATING = "player-skill-rating";
	public static final String TOTAL_GAMES_PLAYED = "total-games-played";
	public static final String TOTAL_SECONDS_PLAYED = "total-seconds-played";

	public static final String WORDS_USED = "words-used"; // Total number of words the player has used across games

	public static final float WORD_SPEED_SCORE_MULTIPLIER = 1000f;
	public static final float WORD_LENGTH_SCORE_MULTIPLIER = 1000f;

	/**
	 * Maps each word, exactly as passed to addUsedWord, to how often it was used; merging keeps
	 * the larger count for each word.
	 */
	public final HashMap<String, Integer> usedWords = new HashMap<>();
	/**
	 * Lives outside the inventory, so nothing in this class merges it.
	 */
	public int powerUpRandValue;

	/**
	 * For each incoming word, keeps the larger of the two counts rather than adding them. With
	 * this copy holding "cat"→2, an incoming 5 raises it to 5, while an incoming 1 leaves it at 2.
	 * Entries with an empty word or a null count are skipped, and the WORDS_USED inventory item is
	 * not touched here.
	 */
	private void mergeUsedWords(WordNutUser wordNutUser)
	{
		for (Map.Entry<String, Integer> entry : wordNutUser.usedWords.entrySet())
		{
			String word = entry.getKey();
			Integer wordUsedCount = entry.getValue();

			if (StringUtils.isEmpty(word) || wordUsedCount == null)
			{
				continue;
			}

			Integer thisWordCount = usedWords.get(word);

			if (thisWordCount == null)
			{
				thisWordCount = 0;
			}

			// Marks the user updated only when a count actually rises.
			if (thisWordCount < wordUsedCount)
			{
				usedWords.put(word, Math.max(thisWordCount, wordUsedCount)); // Keep the bigger count

				setUpdated();
			}
		}
	}

	public void addToLettersUsed(int letters) { addInventoryItem(TOTAL_LETTERS, letters); }

	public void addToTotalCoinsCollected(int coins)
	{
		addInventoryItem(TOTAL_COINS_COLLECTED, coins);
	}

	/**
	 * Rounds each game on its own, so 2.4 s adds 2 and 2.5 s adds 3; ten games of 0.4 s each add
	 * nothing.
	 */
	public void addToTotalGameTime(float elapsedTimeSecs)	{ addInventoryItem(TOTAL_SECONDS_PLAYED, Math.round(elapsedTimeSecs)); }

	public void addToTotalScore(int score) { addInventoryItem(TOTAL_SCORE, score); }

	public void addToTotalWords(int words) { addInventoryItem(TOTAL_WORDS, words); }


	/**
	 * Bumps this word's count, starting from 0 when the word is new, and adds 1 to the WORDS_USED
	 * item. Both change on every call, including for a word seen before.
	 */
	public void	addUsedWord(String lettersUsed)
	{
		Integer wordUsedCount = usedWords.get(lettersUsed);

		if (wordUsedCount == null)
		{
			wordUsedCount = 0;
		}

		usedWords.put(lettersUsed, wordUsedCount + 1);

		addInventoryItem(WORDS_USED, 1);
	}

	/**
	 * Throws ClassCastException if otherUser is not a WordNutUser. Used words are merged before
	 * super.merge, and only the base result is returned.
	 */
	@Override
	public boolean merge(User otherUser)
	{
		WordNutUser otherWordNutUser = (WordNutUser)otherUser;

		mergeUsedWords(otherWordNutUser);

		return super.merge(otherUser);
	}

	public float getBestSkillRating() { return getInventoryItemFloat(BEST_SKILL_RATING, 0f); }

	public float getBestWordLengthScore() { return getInventoryItemFloat(BEST_WORD_LENGTH_SCORE, 0f); }

	public float getBestWordSpeedScore() { return getInventoryItemFloat(BEST_WORD_SPEED_SCORE, 0f); }

	@Override
	public GameId getGameId() { return GameId.WORD_NUT; }

	public int getHighestScore() { return getInventoryItemInt(GAME_SCORE, 0); }

	public float getLongestGame() { return getInventoryItemFloat(LONGEST_SECONDS_PLAYED, 0); }

	public int getMostLetters() { return getInventoryItemInt(MOST_LETTERS, 0); }

	public int getMostWords() { return getInventoryItemInt(MOST_WORDS, 0); }

	public float getPlayerSkillRating() { return getInventoryItemFloat(PLAYER_SKILL_RATING, 0f); }

	public int	getPowerUpRandValue() { return powerUpRandValue; }

	/**
	 * Reads the total with getInventoryItemCount, while the other getters pass an explicit
	 * default.
	 */
	public int getTotalGameTimeSecs()	{ return getInventoryItemCount(TOTAL_SECONDS_PLAYED); }

	public float getWordLengthScore() { return getInventoryItemFloat(WORD_LENGTH_SCORE, 0f); }

	public float getWordSpeedScore() { return getInventoryItemFloat(WORD_SPEED_SCORE, 0f); }

	public void incrementTotalGamesPlayed() { addInventoryItem(TOTAL_GAMES_PLAYED,1); }

	/**
	 * Record setters pass through the boolean from setInventoryItemIfBigger, and each uses the
	 * same key its matching getter reads; for example, setHighestScore and getHighestScore share
	 * GAME_SCORE.
	 */
	public boolean setBestNutCombo(int nutCombo) { return setInventoryItemIfBigger(BEST_NUT_COMBO, nutCombo); }

	public boolean setBestSkillRating(float skillRating) { return setInventoryItemIfBigger(BEST_SKILL_RATING, skillRating); }

	public boolean setBestWordLengthScore(float lengthScore) { return setInventoryItemIfBigger(BEST_WORD_LENGTH_SCORE, lengthScore); }

	public boolean setBestWordSpeedScore(float speedScore) { return setInventoryItemIfBigger(BEST_WORD_SPEED_SCORE, speedScore); }

	public boolean setHighestScore(int highestScore) { return setInventoryItemIfBigger(GAME_SCORE, highestScore); }

	public boolean setLongestGame(float gameDurationSecs) { return setInventoryItemIfBigger(LONGEST_SECONDS_PLAYED, gameDurationSecs); }

	public boolean setMostCoinsCollected(int coinsCollected) { return setInventoryItemIfBigger(MOST_COINS, coinsCollected); }

	public boolean setMostLetters(int letters) { return setInventoryItemIfBigger(MOST_LETTERS, letters); }

	public boolean setMostWords(int words) { return setInventoryItemIfBigger(MOST_WORDS, words); }

	/**
	 * Uses MergeType.RECENT, unlike the best-of setters above, so the current rating may go down.
	 */
	public void setPlayerSkillRating(float newPlayerSkillRating)
	{
		setInventoryItem(PLAYER_SKILL_RATING, newPlayerSkillRating, InventoryItem.MergeType.RECENT);
	}

	public void setPowerUpRandValue(int randVal) { powerUpRandValue = randVal; }

	public void setWordLengthScore(float wordLengthScore)
	{
		setInventoryItem(WORD_LENGTH_SCORE, wordLengthScore, InventoryItem.MergeType.RECENT);
	}

	public void setWordSpeedScore(float wordSpeedScore)
	{
		setInventoryItem(WORD_SPEED_SCORE, wordSpeedScore, InventoryItem.MergeType.RECENT);
	}
}

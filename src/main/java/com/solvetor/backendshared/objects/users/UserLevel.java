/*
 * Tracks one level's progress: total score, best score, goals reached, attempts, completion and
 * the attempt count that first completed it. Every setter only raises its value and reports
 * whether it did, so merging two copies yields the maximum of each field. levelAttempted feeds a
 * live attempt through updateLevel, adding one attempt and adding the score to totalScore, while
 * merge takes maxima and never adds.
 */
package com.solvetor.backendshared.objects.users;

import com.badlogic.gdx.utils.ObjectMap;

import com.solvetor.utils.reflection.ReflectedConstruction;

import java.io.Serializable;

public class UserLevel implements Serializable, ReflectedConstruction
{
	public String levelId;
	
	public int totalScore;
	
	//best score on this level
	public int highScore;
	
	//how many goals were achieved
	public int achievedGoals;
	
	//how many times did you submit a score for this level?
	public int attempts;
	
	//Is this level completed?
	public boolean completed;

	/**
	 * Set on the first completing live attempt to the attempt count including that attempt, for
	 * example 3 when the first two attempts failed.
	 */
	public int attemptsToComplete;

	private boolean setAttempts(int attempts)
	{
		if (attempts > this.attempts)
		{
			this.attempts = attempts;
			return true;
		}
		return false;
	}
	
	private boolean setTotalScore(int totalScore)
	{
		if (totalScore > this.totalScore)
		{
			this.totalScore = totalScore;
			return true;
		}
		
		return false;
	}
	
	private boolean setHighScore(int highScore)
	{
		if (highScore > this.highScore)
		{
			this.highScore = highScore;
			return true;
		}

		return false;
	}

	private boolean setAchievedGoals(int achievedGoals)
	{
		if (achievedGoals > this.achievedGoals)
		{
			this.achievedGoals = achievedGoals;
			return true;
		}

		return false;
	}

	private boolean setCompleted(boolean completed, boolean merging)
	{
		// once completed its completed man
		if (completed && !this.completed)
		{
			this.completed = true;
			
			// Merges skip this because merge takes the larger attemptsToComplete on its own.
			if (!merging)
			{
				this.attemptsToComplete = this.attempts;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * merging is true for merges and false for live attempts. A live attempt adds its score to
	 * totalScore and always reports a change. For example, scores of 300 and then 500 give
	 * totalScore 800.
	 */
	private boolean updateLevel(boolean merging, int highScore, int attempts, int achievedGoals, boolean completed)
	{
		boolean updated = false;
		
		// Only completed attempts can raise the best score; a failed 700 leaves highScore alone
		// but a live attempt still adds 700 to totalScore.
		if (completed)
		{
			updated |= setHighScore(highScore);
		}
		
		updated |= setAttempts(attempts);
		updated |= setAchievedGoals(achievedGoals);
		// Runs after setAttempts, so attemptsToComplete copies the already incremented count.
		updated |= setCompleted(completed, merging);
		
		if (!merging)
		{
			//TOTAL POOL score
			totalScore += highScore;
			
			updated = true;
		}
		
		return updated;
	}
	
	public UserLevel()
	{
	}
	
	public UserLevel(String levelname)
	{
		this.levelId = levelname;
	}
	
	public String getLevelId()
	{
		return levelId;
	}

	
	public int getTotalScore()
	{
		return totalScore;
	}

	public int getHighScore()
	{
		return highScore;
	}

	public int getAchievedGoals()
	{
		return achievedGoals;
	}

	public boolean isCompleted()
	{
		return completed;
	}
	
	public int getAttempts()
	{
		return attempts;
	}

	public boolean merge(Object otherUserLevel)
	{
		return merge((UserLevel) otherUserLevel);
	}
	
	public boolean merge(UserLevel otherUserLevel)
	{
		if (otherUserLevel == null)
		{
			return false;
		}
		
		// Locks this level and then the other, so neither changes while fields are compared.
		synchronized(this)
		{
			synchronized(otherUserLevel)
			{
				// A level with a different id is ignored and reported as unchanged.
				if (!otherUserLevel.levelId.equals(levelId))
				{
					return false;
				}

				boolean updated = false;
				
				updated |= setTotalScore(otherUserLevel.totalScore);
				updated |= setAttemptsToComplete(otherUserLevel.attemptsToComplete);
				
				updated |= updateLevel(true, otherUserLevel.highScore, otherUserLevel.attempts, otherUserLevel.achievedGoals, otherUserLevel.completed);
				
				return updated;
			}
		}
	}

	private boolean setAttemptsToComplete(int attemptsToComplete)
	{
		if (attemptsToComplete > this.attemptsToComplete)
		{
			this.attemptsToComplete = attemptsToComplete;
			return true;
		}
		
		return false;
	}

	public int getAttemptsToComplete()
	{
		return attemptsToComplete;
	}

	public boolean levelAttempted(final ObjectMap<String, Object> data, int score, int achievedGoals, boolean completed)
	{
		// The data map is not used; attempts is passed as one more than the stored count, which
		// setAttempts then accepts.
		return updateLevel(false, score, this.attempts + 1, achievedGoals, completed);
	}

}

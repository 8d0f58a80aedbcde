package app.base.achievements;

import app.game.ScribbleGame;
import app.ui.ShaderGroup;

import com.badlogic.gdx.math.Rectangle;
import com.solvetor.backendshared.objects.users.AchievementData;
import com.solvetor.backendshared.objects.users.User;

/**
 * One achievement. It registers itself in the current registry when built. Its progress is kept
 * in the current user's achievement data under its id.
 */
public abstract class BaseAchievement
{
	public final String id;
	public final String groupId;
	public final String title;
	public final int rewardGems;

	public BaseAchievement(String id, String groupId, String title, int rewardGems)
	{
		this.id = id;
		this.groupId = groupId;
		this.title = title;
		this.rewardGems = rewardGems;
		BaseRegistry.getInstance().register(this);
	}

	/** True when the event (a scored word, a finished game's screen) completes this achievement. */
	public abstract boolean matches(Object event);

	/** Draws the images of the entry and sets what drawEntry reads. */
	public abstract void layout(ShaderGroup group, Rectangle drawBounds);

	/** Draws the text of the entry. */
	public abstract void drawEntry(ShaderGroup group, Rectangle drawBounds);

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	/** The number of steps to complete it. */
	public int getSteps()
	{
		return 1;
	}

	public final AchievementData getData()
	{
		User user = ScribbleGame.userManager.getCurrentUser();
		return user == null ? null : user.getAchievements().get(id);
	}

	public boolean isCompleted()
	{
		AchievementData data = getData();
		return data != null && data.achieved;
	}

	/** From 0 to 1. */
	public float getProgress()
	{
		AchievementData data = getData();
		if (data == null)
		{
			return 0f;
		}
		if (data.achieved)
		{
			return 1f;
		}
		return Math.min(1f, data.progress / (float)getSteps());
	}

	/** Marks it achieved for the current user and pays its reward in the game's currency. */
	public void complete()
	{
		User user = ScribbleGame.userManager.getCurrentUser();
		if (user == null)
		{
			return;
		}
		AchievementData data = new AchievementData();
		data.progress = getSteps();
		data.achieved = true;
		if (user.updateAchievement(id, data) && rewardGems > 0)
		{
			ScribbleGame.currency.addItems(rewardGems, "achievement", id, false);
		}
	}
}

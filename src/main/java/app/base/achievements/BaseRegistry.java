package app.base.achievements;

import com.badlogic.gdx.utils.Array;

/**
 * Holds every achievement, in the order they were created. Each new achievement registers itself
 * in the latest registry built.
 */
public class BaseRegistry
{
	public static BaseRegistry instance;

	public final Array<BaseAchievement> achievements = new Array<BaseAchievement>();

	public BaseRegistry()
	{
		instance = this;
	}

	public static BaseRegistry getInstance()
	{
		return instance;
	}

	public void register(BaseAchievement achievement)
	{
		achievements.add(achievement);
	}

	/**
	 * The achievements of one group, in creation order. An unknown group gives an empty array.
	 */
	public Array<BaseAchievement> getGroup(String groupId)
	{
		Array<BaseAchievement> group = new Array<BaseAchievement>();
		for (int i = 0; i < achievements.size; i++)
		{
			if (achievements.get(i).groupId.equals(groupId))
			{
				group.add(achievements.get(i));
			}
		}
		return group;
	}

	/**
	 * Completes every achievement not yet completed that the event matches: a scored word or the
	 * screen of a finished game.
	 */
	public void record(Object event)
	{
		for (int i = 0; i < achievements.size; i++)
		{
			BaseAchievement achievement = achievements.get(i);
			if (!achievement.isCompleted() && achievement.matches(event))
			{
				achievement.complete();
			}
		}
	}
}

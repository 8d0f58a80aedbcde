/*
 * Creates the game's achievements as level milestones for two modes plus a fixed ladder of
 * word-length goals. The created objects are not kept in any variable here.
 * registerLevelAchievements ends by calling registerWordAchievements, so calling both creates the
 * word set twice.
 */
package app.garden.achievements;

import app.i18n.Localization;
import app.base.achievements.BaseRegistry;

import com.solvetor.gamebase.levels.Levels;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;

public class AchievementRegistry extends BaseRegistry
{
	public void registerWordAchievements()
	{
		// Each entry gives an id, a translated title, a gem reward and the required length.
		// Rewards rise from 50 for 5 letters to 2800 for 15 letters.
		new WordLengthAchievement("5-letter-word", Localization.translate("achieve-5_Letter_Word"),50,5);
		new WordLengthAchievement("6-letter-word", Localization.translate("achieve-6_Letter_Word"),100,6);
		new WordLengthAchievement("7-letter-word", Localization.translate("achieve-7_Letter_Word"),200,7);
		new WordLengthAchievement("8-letter-word", Localization.translate("achieve-8_Letter_Word"),350,8);
		new WordLengthAchievement("9-letter-word", Localization.translate("achieve-9_Letter_Word"),550,9);
		new WordLengthAchievement("10-letter-word", Localization.translate("achieve-10_Letter_Word"),800,10);
		new WordLengthAchievement("11-letter-word", Localization.translate("achieve-11_Letter_Word"),1100,11);
		new WordLengthAchievement("12-letter-word", Localization.translate("achieve-12_Letter_Word"),1450,12);
		new WordLengthAchievement("13-letter-word", Localization.translate("achieve-13_Letter_Word"),1850,13);
		new WordLengthAchievement("14-letter-word", Localization.translate("achieve-14_Letter_Word"),2300,14);
		new WordLengthAchievement("15-letter-word", Localization.translate("achieve-15_Letter_Word"),2800,15);
	}


	public void registerLevelAchievements(Levels<LandeDorLevel> levels)
	{
		// Milestones start at 10 and step by 10 up to the level count inclusive. For example, 35
		// levels gives 10, 20 and 30, which is six achievements across both modes. Fewer than 10
		// levels gives none.
		for(int i=10;i<=levels.getLevels().size;i+=10)
		{
			// Both modes share the same label, while the id and group differ by mode.
			new LevelAchievement("relaxed-level-"+i,"group-relaxed-levels",Localization.format("achievement-label-level_{0}_complete", i),100,i,LandeDorGrid.GameType.RELAXED);
			new LevelAchievement("timed-level-"+i,"group-timed-levels",Localization.format("achievement-label-level_{0}_complete", i),100,i,LandeDorGrid.GameType.TIMED);
		}

		registerWordAchievements();
	}
}

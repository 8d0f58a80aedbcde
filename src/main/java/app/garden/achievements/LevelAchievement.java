/*
 * Achievement for completing one numbered level in one game mode. The constructor turns the number
 * and mode into a level key. matches rebuilds the same key from a GameScreen's grid and compares
 * the two. drawEntry stacks a LEVEL caption, the number and a COMPLETED caption above the shared
 * title, all placed from the geometry that layout sets.
 */
package app.garden.achievements;

import com.badlogic.gdx.graphics.Color;
import app.i18n.Localization;
import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;
import app.ixdera.IxdeRaAssets;

import com.badlogic.gdx.math.Rectangle;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

public class LevelAchievement extends AchievementBase
{
	public final String levelId;
	public final String levelText;
	/**
	 * These styles are built when the class first loads, so IxdeRaAssets fonts must already
	 * exist before any LevelAchievement is touched.
	 */
	public static final OutlinedLabel.OutlineConfig numberStyle = OutlinedLabel.createConfig(IxdeRaAssets.getInstance().bodyFont, IxdeRaAssets.getInstance().titleFont, 0.07f,0f,new Color(-982785),Color.CLEAR,0f,0f,0.15f,new Color(9655551));
	public static final OutlinedLabel.OutlineConfig levelLabelStyle = OutlinedLabel.createConfig(IxdeRaAssets.getInstance().bodyFont, IxdeRaAssets.getInstance().titleFont, 0.04f,0f, Color.WHITE, Color.CLEAR, 0f,0f,0.26f,new Color(9655551));
	public static final OutlinedLabel.OutlineConfig completedStyle = OutlinedLabel.createConfig(IxdeRaAssets.getInstance().bodyFont, IxdeRaAssets.getInstance().skinnyTextFont, 0.032f,0f,new Color(9655551),Color.CLEAR,0f,0f,0f,Color.CLEAR);


	public LevelAchievement(String id, String groupId, String nameKey, int rewardGems, int level, LandeDorGrid.GameType gameType)
	{
		super(id, groupId, nameKey, rewardGems);
		// matches builds its key with the same method, so both sides must keep using buildLevelKey
		// with the level number and mode.
		levelId = LandeDorLevel.buildLevelKey(level,gameType);
		levelText = Integer.toString(level);
	}

	@Override
	public boolean matches(Object obj)
	{
		if(obj instanceof GameScreen)
		{
			GameScreen screen = ((GameScreen)obj);
			// All three must hold: the grid is busy, the level and mode key is equal, and the
			// missions are completed. A null or any non-GameScreen object fails the instanceof
			// test and returns false.
			return screen.getGrid().isBusy() && levelId.equals(LandeDorLevel.buildLevelKey(screen.getGrid().getLevel().getLevelId(), screen.getGrid().getGameType())) && screen.getGrid().hasCompletedMissions();
		}
		else
		{
			return false;
		}
	}

	@Override
	public void drawEntry(ShaderGroup group, Rectangle drawBounds)
	{
		super.drawEntry(group,drawBounds);

		// The offsets are multiples of rowHeight above iconY. With rowHeight 58, the caption,
		// number and COMPLETED text sit at about 61.5, 47.9 and 24.7.
		levelLabelStyle.build().draw(group,Localization.translate("text-LEVEL"),iconX, iconY+rowHeight*1.06f,iconSize,1,false,true);
		numberStyle.build().draw(group,levelText,iconX, iconY+rowHeight*0.825f,iconSize,1,false,true);
		completedStyle.build().draw(group,Localization.translate("text-COMPLETED"),iconX, iconY+rowHeight*0.425f,iconSize,1,false,true);
	}

	@Override
	public void layout(ShaderGroup group, Rectangle drawBounds)
	{
		// The shared level icon sets the geometry that drawEntry reads.
		layoutContent(group,drawBounds,IxdeRaAssets.getInstance().levelIcon);
	}
}

/*
 * Base for achievements shown as a list row with an icon and a title. layoutContent works out the
 * icon geometry from the draw bounds, stores it in the public fields and draws the icon. drawEntry
 * then places the title from those same fields. layoutContent must therefore run for the current
 * bounds before drawEntry, or the text is placed from zero or stale values.
 */
package app.garden.achievements;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.base.achievements.BaseAchievement;
import app.balloon.styles.BalloonStyles;
import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;

import com.badlogic.gdx.math.Rectangle;
import com.solvetor.gamebase.screens.BaseScreen;

public abstract class AchievementBase extends BaseAchievement
{
	public float iconSize,rowHeight,iconY,iconX;


	public AchievementBase(String id, String groupId, String nameKey, int rewardGems)
	{
		super(id, groupId, nameKey, rewardGems);
	}

	public void layoutContent(ShaderGroup group, Rectangle drawBounds, TextureRegion iconTexture)
	{
		// The row takes 58% of the bounds height. For example, a height of 100 gives rowHeight 58
		// and iconY = y + 8.7.
		rowHeight = drawBounds.height*0.58f;
		iconSize = BaseScreen.scaleToHeight(rowHeight,iconTexture);
		iconX = drawBounds.x+iconSize*0.42f;
		iconY = drawBounds.y+rowHeight*0.15f;
		// The icon is drawn iconSize wide and rowHeight tall.
		group.draw(iconTexture,iconX,iconY,iconSize,rowHeight);
	}

	@Override
	public void drawEntry(ShaderGroup group, Rectangle drawBounds)
	{
		OutlinedLabel label = BalloonStyles.mouthStyle.build();
		// The title is fitted to half the icon size, then drawn across the full iconSize width.
		label.layoutWithinWidth(getTitle(),iconSize*0.5f);
		label.draw(group,getTitle(),iconX,iconY+rowHeight*0.165f,iconSize,1,false,true);
	}
}

/*
 * List row for one achievement. paint draws a shadow, then the progress bar from
 * ProgressBarControl, then the achievement's icon through layout. paintText draws the
 * achievement's text through drawEntry. Progress is read once in the constructor, so a later
 * change to the achievement shows only in a newly built item.
 */
package app.garden.ui.items;

import app.base.achievements.BaseAchievement;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;

public class AchievementItem extends ProgressBarControl implements ControlOwner
{
    public final BaseAchievement content;

    public AchievementItem(GameContext context, float width, BaseAchievement content)
    {
        super(context,width);
        this.content = content;
        progress = content.getProgress();
    }

    public final void drawContent(ShaderGroup group)
    {
        content.layout(group,controlVisuals.bounds);
    }

    @Override
    public void paint(ShaderGroup group, float alpha)
    {
        // The shadow is 64% of the width and 15% of the height, starting 8% in from the left and
        // 2% of the height below the bottom.
        group.draw(IxdeRaAssets.getInstance().shadowTexture,getLeft()+getWidth()*0.08f,getBottom()-getHeight()*0.02f,getWidth()*0.64f,getHeight()*0.15f);

        super.paint(group,alpha);

        // This runs after super.paint, so the icon is drawn over the bar. It also sets the
        // geometry that drawEntry reads in paintText.
        drawContent(group);
    }

    @Override
    public void paintText(ShaderGroup group, float alpha)
    {
        content.drawEntry(group,controlVisuals.bounds);
    }
}

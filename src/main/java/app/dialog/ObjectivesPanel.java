/*
 * Draws a row of level objective icons with their target counts under a title, and adds a tick or
 * cross per goal when the owning dialog reports the level as coming from a running game.
 * layoutGoals reads targets and sorted goal names from the owner's level, derives the icon, mark
 * and step sizes, and fills achievedMap from the game's Hud. paint recomputes startX to centre the
 * row, and paintText reuses that startX for its counts. The title wording depends on whether the
 * owner is a NextLevelDialog.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.controls.base.ControlPanel;
import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;
import app.i18n.Localization;
import app.core.MathHelper;
import app.ixdera.IxdeRaAssets;
import app.balloon.styles.BalloonStyles;
import app.balloon.objectives.ObjectiveRegistry;
import garden.goal.Hud;

import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.screens.GameScreen;

public class ObjectivesPanel extends ControlPanel implements ControlOwner {
    public OutlinedLabel font;
    public float iconSize;
    public float markSize;
    public float iconStep;
    public Array<String> goals;
    public ObjectIntMap<String> targetCounts;
    public float startX;
    public String titleText;
    /**
     * Stays empty unless the level came from the game, and an empty map suppresses all marks.
     */
    public ObjectMap<String, Boolean> achievedMap = new ObjectMap<String, Boolean>();
    public LevelDialog owner;

    public ObjectivesPanel(LevelDialog dialog, GameContext context, float w, float h) {
        super(context, w, h, null);
        owner = dialog;
        font = IxdeRaAssets.getInstance().gameLabel;
        layoutGoals();
        if (dialog instanceof NextLevelDialog)
            titleText = Localization.translate("title-Burst_objectives");
        else
            titleText = Localization.translate("title-BURSTS");
    }

    private void drawAchievedMarks(ShaderGroup g, float fadeFactor) {
        if (achievedMap.size == 0 || targetCounts == null || targetCounts.size == 0)
            return;
        for (int i = 0; i < targetCounts.size; i++) {
            TextureRegion icon = achievedMap.get(goals.get(i))? IxdeRaAssets.getInstance().tick : IxdeRaAssets.getInstance().cross;
            // Uses the same slot x as the icon shadow, centred within the slot, and drops below
            // the panel bottom by 10% of the mark size.
            g.draw(icon, startX + i*(iconStep + iconSize) + 0.02f * iconSize + 0.5f*(iconSize-markSize), getScreenBottom() + (-markSize*0.1f), markSize, BaseScreen.scaleToWidth(markSize, icon));
        }
    }

    // Each goal icon is drawn twice: a translucent black shadow, then the icon itself
    private void drawGoalIcons(ShaderGroup group, float fadeFactor) {
        if (targetCounts == null || targetCounts.size == 0)
            return;
        // The loop runs from last to first, so earlier icons paint over later ones where the
        // negative step makes slots overlap.
        for (int i = goals.size-1; i >=0 ; i--) {
            TextureRegion texture = ObjectiveRegistry.getGoalTexture(group, goals.get(i));
            if (null == texture)
                continue;
            float width = this.iconSize;
            float height = BaseScreen.scaleToWidth(width, texture);
            // Tall textures shrink uniformly to 90% of panel height. For example, with a panel
            // height of 100, an 80-wide icon 120 high gets scale 0.75 and becomes 60x90.
            if (height > getHeight()*0.9f) {
                float scale = getHeight()*0.9f / height;
                height *= scale;
                width *= scale;
            }
            group.setColor(0, 0, 0, 0.3f);
            // The shadow sits 2% of icon size to the right and 4% below the icon.
            group.draw(texture, startX + i*(iconStep + iconSize) + 0.02f * this.iconSize + 0.5f*(this.iconSize-width), getScreenBottom() + 0.3f * (getHeight()-height) - 0.04f*this.iconSize, width, height);
            group.setColor(Color.WHITE);
            group.draw(texture, startX + i*(iconStep + iconSize) + 0.5f*(this.iconSize-width), getScreenBottom() + 0.3f * (getHeight()-height), width, height);
        }
    }

    private void layoutGoals() {
        targetCounts = owner.level.getTargets();
        goals = owner.level.sortedTargets();
        // Uses the smaller of 90% of the height and an equal share of the width. For example, a
        // 400x100 panel with 5 targets gives min(90, 80) = 80.
        iconSize = MathHelper.min(getHeight()*0.9f, getWidth()/targetCounts.size);
        markSize = 0.35f*iconSize;
        // The negative step makes neighbouring slots overlap by a fifth of an icon.
        iconStep = -iconSize * 0.2f;
        if (owner.isLevelFromGame()) {
            Hud hud = ((GameScreen)owner.getScreen()).getInfoPanel();
            for (int i =0; i < goals.size; i++) {
                String goal = goals.get(i);
                achievedMap.put(goal, hud.isGoalAchieved(goal));
            }
        }
    }

    @Override
    public void paint(ShaderGroup group, float fadeFactor) {
        super.paint(group, fadeFactor);
        // For example, 5 icons of 80 with step -16 span 400 - 64 = 336, and the row starts (width
        // - 336)/2 from the panel's left edge.
        float totalSize = iconSize * goals.size + iconStep * (goals.size-1);
        startX = getScreenLeft() + (getWidth() - totalSize)*0.5f;
        drawGoalIcons(group, fadeFactor);
        drawAchievedMarks(group, fadeFactor);
    }

    @Override
    public void paintText(ShaderGroup g, float fadeFactor) {
        font.configure(BalloonStyles.rimStyle);
        GlyphLayout titleLayout = font.layoutWrapped(titleText, getWidth());
        // The title sits above the panel top, raised by 1.1 times its wrapped height.
        font.draw(g, titleText, getScreenLeft(), getScreenTop() + 1.1f*titleLayout.height, getWidth(), Align.center, false, true);

        for (int i =0; i < goals.size; i++) {
            if (ObjectiveRegistry.getGoalTexture(g, goals.get(i)) == null)
                continue;

            font.configure(BalloonStyles.shineStyle);
            // Counts are skipped for goals without a texture, matching the icons, and a goal
            // missing from targetCounts shows 0.
            String text = Integer.toString(targetCounts.get(goals.get(i), 0));
            GlyphLayout countLayout = font.layoutWrapped(text, iconSize*0.8f);
            font.draw(g, text, startX + i*(iconStep + iconSize), getScreenBottom() + countLayout.height + 0.66f*(iconSize-countLayout.height), iconSize, Align.center, false, true);
        }
    }

    @Override
    public void screenResized() {
        super.screenResized();
        // On resize the panel re-reads its targets and achieved states along with the sizes.
        layoutGoals();
    }
}

/*
 * A level-select button whose glass image depends on how many goals the current user achieved and
 * on the user's leaderboard rank, drawn with a base plate, an optional medal, a star row and the
 * level title. The rank is looked up once in the constructor; the achieved count and the image
 * refresh whenever the enabled state changes. The base and star sizes are static, so every button
 * shares the values from the latest screenResized. Paint order is base, icon, medal, stars, so
 * later layers cover earlier ones.
 */
package app.levelbutton;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.button.PressableControl;
import app.ui.ShaderGroup;
import app.ui.text.TextLabel;
import app.game.ScribbleGame;
import app.ixdera.IxdeRaAssets;
import app.tweaks.Leaderboards;
import app.balloon.styles.BalloonStyles;

import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.levels.LandeDorLevel;

public class LevelButton extends PressableControl implements ControlOwner {
    public final int rank;
    public LandeDorLevel level;
    public int achievedGoals;
    /**
     * These shared statics stay zero until some button's screenResized assigns them, and offsetX
     * comes from that button's width.
     */
    public static float offsetX, offsetY, starWidth, starHeight, baseWidth, baseHeight;
    public LevelButton(GameContext context, LandeDorLevel levelDef) {
        super(context, IxdeRaAssets.getInstance().glassUpturned, BaseScreen.fromRelative(IxdeRaAssets.getInstance().glassUpturned.getRegionWidth()));
        hoverEnabled = false;
        level = levelDef;
        skipDisabledTint = true;
        // A rank outside 1 to 3 gets no medal and the generic full glass.
        rank = Leaderboards.getPlayerRank(LandeDorLevel.levelKey(levelDef.getLevelId()));
        // Must come after level is assigned, since refreshImage reads level.getLevelId().
        refreshImage();
    }

    public final void drawLevelIcon(ShaderGroup g) {
        // Scaling pivots at pivotX of the width and 10% of the height, so pressing shrinks the
        // icon toward its lower part.
        if (image != null)
            g.draw(image, getScreenLeft(), getScreenBottom(), pivotX*getWidth(), 0.1f*getHeight(), getWidth(), BaseScreen.scaleToWidth(getWidth(), image), pressScale * scaleX, pressScale * scaleY, 0);
    }

    // Medal above the button, only for ranks 1 to 3
    public final void drawMedal(ShaderGroup g) {
        if (rank < 1 || rank > 3)
            return;
        IxdeRaAssets assets = IxdeRaAssets.getInstance();
        TextureRegion medal = assets.medals[rank-1];
        float w = getWidth()*0.51f;
        float h = BaseScreen.scaleToWidth(w, medal);
        if (image != null)
            g.draw(medal, getScreenLeft() + 0.5f*(getWidth()-w), getScreenBottom() + 0.83f*getHeight(), w/2, (-3)*h, w, h, pressScale*scaleX, pressScale*scaleY, 0);
    }

    public final void drawBase(ShaderGroup g) {
        g.draw(IxdeRaAssets.getInstance().levelButtonBase, getScreenLeft() + offsetX, getScreenBottom() + offsetY, baseWidth, baseHeight);
    }

    // Overlapping stars, one per achieved goal, centred below the button
    public final void drawStars(ShaderGroup g) {
        if (achievedGoals == 0)
            return;
        IxdeRaAssets assets = IxdeRaAssets.getInstance();
        // Each star starts about two thirds of a star width after the previous one. For example,
        // starWidth 30 with 3 goals gives an offset of about 20.1 and a row width of 30 + 2*20.1 =
        // 70.2.
        float offset = 0.66999996f*starWidth;
        float width = starWidth + (achievedGoals -1)*offset;
        float left = getScreenLeft() + (getWidth()-width) * 0.5f;
        // The shelf spans the whole star row at half a star's height, one star height below the
        // button.
        g.draw(assets.starShelf, left, getScreenBottom() - starHeight, width, starHeight * 0.5f);
        for (int i=0; i < achievedGoals; i++)
            g.draw(assets.star, left + offset * i, getScreenBottom() - 0.85f*starHeight, starWidth, starHeight);
    }

    public LandeDorLevel getLevel() {
        return level;
    }

    public final void refreshImage() {
        if (isEnabled()) {
            // Progress is read for the current user, keyed by levelKey of the level id, and only
            // while the button is enabled.
            achievedGoals = ScribbleGame.userManager.getCurrentUser().getLevelProgress(LandeDorLevel.levelKey(level.getLevelId())).getAchievedGoals();
            // For example, 3 goals with rank 2 picks glass2nd, and 3 goals with rank 0 picks
            // glass3.
            if (achievedGoals >= 3) {
                if (rank == 1)
                    setImage(IxdeRaAssets.getInstance().glass1st);
                else if (rank == 2)
                    setImage(IxdeRaAssets.getInstance().glass2nd);
                else if (rank == 3)
                    setImage(IxdeRaAssets.getInstance().glass3rd);
                else
                    setImage(IxdeRaAssets.getInstance().glass3);
            }
            else if (achievedGoals == 2)
                setImage(IxdeRaAssets.getInstance().glass2);
            else if (achievedGoals == 1)
                setImage(IxdeRaAssets.getInstance().glass1);
            else
                setImage(IxdeRaAssets.getInstance().glassEmpty);
        }
        else
            setImage(IxdeRaAssets.getInstance().glassUpturned);
    }

    @Override
    public void paint(ShaderGroup g, float fadeFactor) {
        drawBase(g);
        drawLevelIcon(g);
        drawMedal(g);
        drawStars(g);
    }

    @Override
    public void paintText(ShaderGroup g, float fadeFactor) {
        TextLabel label;
        if (level.isSpecial())
            label= BalloonStyles.neckStyle.build();
        else
            label = BalloonStyles.valveStyle.build();
        // Multiplying by pressScale makes the title shrink together with the pressed icon.
        label.setTextScale(label.fontSize * pressScale);
        GlyphLayout titleLayout = label.layoutUnwrapped(level.getTitle());
        // The title sits higher when enabled (95% of the free height) than when disabled (70%),
        // and both are scaled by pressScale.
        label.draw(g, level.getTitle(), getScreenLeft() + (getWidth()-titleLayout.width) *0.5f, getScreenBottom() + (getHeight() - titleLayout.height)*(isEnabled() ? 0.95f : 0.7f)*pressScale);
    }

    @Override
    public void screenResized() {
        super.screenResized();
        IxdeRaAssets assets = IxdeRaAssets.getInstance();
        baseWidth = BaseScreen.fromRelative(assets.levelButtonBase.getRegionWidth());
        baseHeight = BaseScreen.fromRelative(assets.levelButtonBase.getRegionHeight());
        // Centres the base under the button and drops it by 0.04 in screen units.
        offsetX = (getWidth() - baseWidth) * 0.5f;
        offsetY = -BaseScreen.toPixelSize(0.04f);
        starWidth = BaseScreen.toPixelSize(0.06f);
        starHeight = BaseScreen.scaleToWidth(starWidth, IxdeRaAssets.getInstance().star);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The image is refreshed here because refreshImage branches on isEnabled.
        refreshImage();
    }
}

package app.dialog;

import app.balloon.styles.BalloonStyles;
import app.ixdera.IxdeRaAssets;
import app.screens.ScrollablePane;
import app.ui.dialogs.LeaderboardControl;
import com.badlogic.gdx.utils.Array;
import com.solvetor.backendshared.objects.LeaderboardEntry;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * The friends' scores: a level's leaderboard sliding out beside a level dialog, or, with no
 * dialog, a strip of scores along the bottom of a screen.
 */
public class StarsPanel extends LeaderboardControl
{
    /** Insets of a pinned strip from the bottom, left and right of the view, relative to the screen size. */
    public float bottomScale;
    public float leftScale;
    public float rightScale;
    public boolean pinned;

    public StarsPanel(GameContext context, String leaderboardName, Dialog dialog)
    {
        super(context, IxdeRaAssets.getInstance().scrollPatch, leaderboardName, dialog);
    }

    public StarsPanel(GameContext context, Array<LeaderboardEntry> entries, Dialog dialog)
    {
        super(context, IxdeRaAssets.getInstance().scrollPatch, entries, dialog);
    }

    @Override
    protected void setupControls()
    {
        IxdeRaAssets assets = IxdeRaAssets.getInstance();
        topRankIcons = assets.medals;
        rowBackground = assets.placeDisc;
        defaultRankIcon = assets.placeDisc;
        rankLabelStyle = BalloonStyles.eyeStyle;
        scoreFont = BalloonStyles.eyeStyle;
        nameFont = BalloonStyles.noseStyle;
    }

    /**
     * A pinned strip keeps its place in the view while a scrolling screen moves, and does not
     * count towards the screen's scroll limits.
     */
    public void setPinned(boolean pinned)
    {
        this.pinned = pinned;
        if (pinned && screen instanceof ScrollablePane)
        {
            ((ScrollablePane) screen).addIgnoredControl(this);
        }
    }

    @Override
    public boolean update(float delta)
    {
        if (pinned && screen instanceof ScrollablePane)
        {
            ScrollablePane pane = (ScrollablePane) screen;
            setLeft(pane.offsetX + BaseScreen.getScreenWidth() * leftScale);
            setBottom(pane.offsetY + BaseScreen.getScreenHeight() * bottomScale);
            setWidth(BaseScreen.getScreenWidth() * (1 - leftScale - rightScale));
        }
        return super.update(delta);
    }
}

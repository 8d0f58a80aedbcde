package garden.goal;

import app.balloon.styles.BalloonStyles;
import app.grid.timer.ItemStateListener;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;
import com.solvetor.gamebase.game.missionhandlers.MissionRules;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.base.ControlContainer;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.controls.base.ControlPanel;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.game.gameoverhandlers.GameOverHandler;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.screens.GameScreen;

/**
 * The in-game information panel: the score, what is left of the game (time or words) and one
 * goal widget per objective of the level. It counts the objective balloons as they burst, so it
 * decides when the level's targets are reached.
 *
 * In portrait it runs along the top of the screen; in landscape it is a column beside the grid.
 */
public class Hud extends ControlPanel implements GameContext, ItemStateListener {
    public final ControlContainer container = new ControlContainer(this);
    public final LandeDorGrid grid;
    public final ScorePanel scorePanel;
    /** What is left of the game; the completion bonus sends its bolts from here. */
    public BaseControl target;
    public final Array<Readout> readouts = new Array<Readout>();
    public final Array<GoalWidget> goals = new Array<GoalWidget>();
    /** Reused by getTargets. */
    public final ObjectIntMap<String> targets = new ObjectIntMap<String>();

    public Hud(GameScreen screen, LandeDorGrid grid) {
        super(screen);
        this.grid = grid;

        scorePanel = new ScorePanel(this);
        readouts.add(scorePanel);
        for (GameOverHandler handler : grid.missionHandler.gameOverHandlers) {
            Readout readout = new Readout(this, handler);
            readouts.add(readout);
            if (target == null) {
                target = readout;
            }
        }

        Array<String> types = grid.getLevel().sortedTargets();
        if (types != null) {
            for (String type : types) {
                goals.add(new GoalWidget(this, type, grid.getLevel().getTargets().get(type, 0)));
            }
        }

        grid.addStateListener(this);
        // Sized now, because the screen lays out the grid around this panel before the first update.
        layoutPanel();
    }

    /**
     * @return true once every objective of the level has been burst, counting the bursts whose
     * icons are still flying to their widgets.
     */
    public boolean isTargetReached() {
        for (GoalWidget goal : goals) {
            if (goal.getRemaining() > 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isGoalAchieved(String type) {
        GoalWidget goal = getGoal(type);
        return goal != null && goal.getRemaining() <= 0;
    }

    /**
     * @return the number still needed of each objective type. The same map is refilled on every
     * call.
     */
    public ObjectIntMap<String> getTargets() {
        targets.clear();
        for (GoalWidget goal : goals) {
            targets.put(goal.getLabel(), Math.max(goal.getRemaining(), 0));
        }
        return targets;
    }

    public GoalWidget getGoal(String type) {
        for (GoalWidget goal : goals) {
            if (goal.getLabel().equals(type)) {
                return goal;
            }
        }
        return null;
    }

    /**
     * Shows the current score at once rather than counting up to it.
     */
    public void refresh() {
        scorePanel.refresh();
    }

    /**
     * An objective balloon that bursts sends its icon flying to its goal widget, which counts it
     * when it lands.
     */
    @Override
    public void stateChanged(GridItem gridItem, ItemState state, ItemState previousState) {
        if (!(gridItem instanceof Balloon) || state != ItemState.EXPLODING) {
            return;
        }
        Balloon balloon = (Balloon) gridItem;
        GoalWidget goal = getGoal(balloon.getTypeString());
        if (goal != null && goal.getRemaining() > 0) {
            goal.addProgress(1, grid.getEffects().spawnLobbedParticle(balloon, goal));
        }
    }

    public final void layoutPanel() {
        if (BaseScreen.isLandscape()) {
            setWidth(BaseScreen.toPixelSize(0.36f));
            setHeight(BaseScreen.toPixelSize(0.8f));
        } else {
            setWidth(BaseScreen.getScreenWidth());
            setHeight(BaseScreen.toPixelSize(0.3f));
        }
    }

    /**
     * Portrait: the readouts in a row right of the pause button, the goals in a row below them.
     * Landscape: the readouts stacked below the pause button, the goals in rows below them.
     * The goals are placed by their bottom edge, because they take their height from their
     * image only on their first update.
     */
    public final void layoutChildren() {
        float margin = BaseScreen.toPixelSize(0.02f);
        float goalSize = BaseScreen.toPixelSize(0.095f);
        float rowHeight = goalSize * 1.5f + margin;
        float goalsBottom;
        int goalsPerRow;
        if (BaseScreen.isLandscape()) {
            float readoutHeight = BaseScreen.toPixelSize(0.12f);
            float top = getHeight() - BaseScreen.toPixelSize(0.16f);
            for (Readout readout : readouts) {
                readout.setWidth(getWidth() - margin * 2);
                readout.setHeight(readoutHeight);
                readout.setLeft(margin);
                readout.setTop(top);
                top -= readoutHeight + margin;
            }
            goalsBottom = top - rowHeight;
            goalsPerRow = Math.max(1, (int) ((getWidth() - margin) / (goalSize + margin)));
        } else {
            float left = BaseScreen.toPixelSize(0.16f);
            float readoutWidth = (getWidth() - left - margin * readouts.size) / readouts.size;
            for (Readout readout : readouts) {
                readout.setWidth(readoutWidth);
                readout.setHeight(getHeight() * 0.45f);
                readout.setLeft(left);
                readout.setTop(getHeight() - margin);
                left += readoutWidth + margin;
            }
            goalsBottom = margin * 0.5f;
            goalsPerRow = Math.max(1, goals.size);
        }

        for (int i = 0; i < goals.size; i++) {
            GoalWidget goal = goals.get(i);
            int row = i / goalsPerRow;
            int column = i % goalsPerRow;
            int inRow = Math.min(goalsPerRow, goals.size - row * goalsPerRow);
            float rowWidth = inRow * goalSize + (inRow - 1) * margin;
            goal.setLeft((getWidth() - rowWidth) * 0.5f + column * (goalSize + margin));
            goal.setBottom(goalsBottom - row * rowHeight);
        }
    }

    @Override
    public void screenResized() {
        super.screenResized();
        layoutPanel();
        layoutChildren();
    }

    @Override
    public ControlContainer getContainer() {
        return container;
    }

    @Override
    public boolean allowUpdates() {
        return true;
    }

    /**
     * A title over a value, on a plate: what a handler shows, such as "TIME" over the seconds left.
     */
    public static class Readout extends BaseControl implements ControlOwner {
        public final MissionRules rules;

        public Readout(GameContext parent, MissionRules rules) {
            super(parent);
            this.rules = rules;
        }

        public String getTitle() {
            return rules.getDisplayTitle();
        }

        public String getValue() {
            return rules.getDisplayValue();
        }

        @Override
        public void paint(ShaderGroup batch, float delta) {
            batch.draw(IxdeRaAssets.getInstance().scoreBase, getScreenLeft(), getScreenBottom(), getWidth(), getHeight());
        }

        @Override
        public void paintText(ShaderGroup batch, float delta) {
            String title = getTitle();
            String value = getValue();
            if (title == null || value == null) {
                return;
            }
            OutlinedLabel label = BalloonStyles.baseStyle.build();
            GlyphLayout titleLayout = label.layoutWithinWidth(title, getWidth() * 0.9f);
            float top = getScreenTop() - getHeight() * 0.12f;
            label.draw(batch, title, getScreenLeft(), top, getWidth(), Align.center, false, true);

            label = BalloonStyles.crownStyle.build();
            label.layoutWithinWidth(value, getWidth() * 0.9f);
            label.draw(batch, value, getScreenLeft(), top - titleLayout.height * 1.8f, getWidth(), Align.center, false, true);
        }
    }

    /**
     * The score, counting up to the grid's score.
     */
    public class ScorePanel extends Readout {
        public float shownScore;

        public ScorePanel(GameContext parent) {
            super(parent, null);
        }

        public int getScore() {
            return (int) shownScore;
        }

        public void refresh() {
            shownScore = grid.getScore();
        }

        @Override
        public String getTitle() {
            return Localization.translate("display-SCORE");
        }

        @Override
        public String getValue() {
            return Integer.toString(getScore());
        }

        @Override
        public boolean update(float delta) {
            boolean changed = super.update(delta);
            int score = grid.getScore();
            if (shownScore != score) {
                // Closes most of the gap in a quarter of a second, and at least 10 points a frame.
                float step = Math.max(Math.abs(score - shownScore) * Math.min(1, delta * 4), 10);
                shownScore = shownScore < score ? Math.min(shownScore + step, score) : Math.max(shownScore - step, score);
                changed = true;
            }
            return changed;
        }
    }
}

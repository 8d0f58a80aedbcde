/*
 * Spends the level's remaining bonus pops once play ends. Each update counts the timer down, and
 * once it reaches zero it checks the conditions: pops remain, no dialog is open, the grid is
 * stable and it has no inactive items. When they hold, runCompletionSequence hits up to three of
 * the most grown active balloons. Each hit draws a bolt pair from the HUD target to the balloon,
 * adds score and uses up bonus pops, and the timer is reset to 0.5 seconds before the next round.
 */
package app.game.bonus;

import app.particles.ZapEmitter;

import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.game.gameoverhandlers.LandeDorGameOverHandler;
import com.solvetor.landedor.grid.BalloonGridLayer;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.screens.GameScreen;

import java.util.Comparator;

import garden.goal.Hud;
import app.ui.ShaderGroup;

public class BalloonBonusControl extends BaseControl {

    public BalloonGridLayer grid;
    public final LandeDorGameOverHandler handler;
    public float timer;
    public GameScreen screen;
    public ZapEmitter bonusParticles;
    public Array<Balloon> sortedBalloons = new Array<Balloon>();

    /** Creates a new BalloonBonusControl. */
    public BalloonBonusControl(final GameScreen screen, final LandeDorGameOverHandler handler) {
        super(screen);
        grid = screen.getGrid().getBalloonLayer();
        this.handler = handler;
        this.timer = 0.1f;
        this.screen = screen;
        bonusParticles = new ZapEmitter(10);
    }

    /** Collects the active balloons of the grid, most grown first. */
    public final Array<Balloon> getSortedActiveBalloons() {
        sortedBalloons.clear();
        for (int y = 0; y < grid.getRowCount(); y++) {
            for (int x = 0; x < grid.getColumnCount(); x++) {
                // The null check skips empty cells, and only ACTIVE balloons are collected.
                Balloon b = (Balloon) grid.get(x, y);
                if (b != null && b.getState() == ItemState.ACTIVE) {
                    sortedBalloons.add(b);
                }
            }
        }
        sortedBalloons.sort(new Comparator<Balloon>() {
            @Override
            public int compare(final Balloon o1, final Balloon o2) {
                // Growth is scaled by 100000 and truncated before subtracting, which sorts in
                // descending order: growth 0.75 against 0.5 gives 75000 - 50000, so the 0.75
                // balloon comes first; growths closer than 0.00001 compare as equal.
                return (int) (o2.getBalloonGrowth() * 100000) - (int) (o1.getBalloonGrowth() * 100000);
            }
        });
        return sortedBalloons;
    }

    /** @return a reference to the game hud. */
    public Hud getHud() {
        return screen.getInfoPanel();
    }

    /** Pops up to three of the most grown balloons, spending bonus pops and adding score. */
    public final void runCompletionSequence() {
        if (!grid.canRunCompletionSequence()) {
            return;
        }

        timer = 0.5f;
        Array<Balloon> activeBalloons = getSortedActiveBalloons();
        for (int i = 0; activeBalloons.size > i && i < 3 && handler.getBonusPops() > 0; i++) {
            // A remaining count below one is used as a fraction: 0.4 pops gives a hit time of 1.6
            // and a score of 1600, while a full pop gives 4 and 4000.
            float amount = handler.getBonusPops() < 1 ? handler.getBonusPops() % 1 : 1;
            Balloon balloon = activeBalloons.get(i);
            balloon.addHitTime(0, 4 * amount);

            Hud contentControl = getHud();
            BaseControl target = contentControl.target;
            // Without a HUD target no bolt is drawn, but the hit and the score still apply.
            if (target != null) {
                bonusParticles.addBoltPair(target.getScreenLeft() + target.getWidth() * 0.5f,
                        target.getScreenBottom() + target.getHeight() * 0.5f, balloon.getLeft() + balloon.getWidth()
                        * 0.5f, balloon.getBottom()
                        + balloon.getHeight() * 0.5f, 2, balloon.getBalloonController().getParticleColour());
            }

            grid.addToScore((int) (4000 * amount));
            handler.decrementBonusPops();
        }
    }

    public boolean isBonusFinished() {
        return handler.getBonusPops() == 0 && grid.gridStable();
    }

    @Override
    public void paint(final ShaderGroup spriteBatch, final float delta) {
        bonusParticles.draw(spriteBatch);
    }

    @Override
    public boolean update(final float delta) {
        // While a dialog is open, neither the timer nor the bolt particles advance.
        if (screen.isDialogOpen()) {
            return false;
        }
        // The timer keeps falling while the conditions fail, so once it is at or below zero the
        // check repeats every frame until a round can run.
        if ((timer -= delta) <= 0) {
            if (handler.getBonusPops() > 0 && grid.gridStable() && grid.getItemInStateCount(ItemState.INACTIVE) == 0) {
                runCompletionSequence();
            }
        }

        bonusParticles.update(delta);
        return true;
    }
}

/*
 * Sizes a vertical bar of square power-up slots. Its width comes from
 * BaseScreen.toPixelSize(0.1f), and its height is that width times the slot count. The constructor
 * sizes the bar by the number of power-up types, while a screen resize sizes it by the size of the
 * power-up list and then restacks the slots.
 */
package app.game.overlay;

import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;
import app.ui.button.PressableControl;
import app.ui.overlay.OverlayView;

import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.game.powerups.BasePowerUp;
import com.solvetor.landedor.grid.LandeDorGrid;

public class PowerUpBarControl extends BaseControl {

    public Array<BasePowerUp> powerUps = new Array<BasePowerUp>();
    public Array<Object> slots = new Array<Object>();

    /** Creates a new PowerUpBarControl sized for the given power-up types. */
    public PowerUpBarControl(final GameContext context, final LandeDorGrid grid, final OverlayView view, final Class<? extends
        BasePowerUp>[] powerUpTypes) {
        super(context);
        layoutSlots(powerUpTypes.length);
    }

    public final void layoutSlots(final int count) {
        setWidth(BaseScreen.toPixelSize(0.1f));
        setHeight(getWidth() * count);
    }

    public final void positionSlots() {
        float x = getLeft();
        float y = 0;
        // Slots stack upward from y = 0, each a square of the bar's width; slots must hold a
        // PressableControl at every index below powerUps.size.
        for (int i = 0; i < powerUps.size; i++) {
            PressableControl slot = (PressableControl) slots.get(i);
            slot.setLeft(x);
            slot.setBottom(y);
            slot.setWidth(getWidth());
            slot.setHeight(getWidth());
            y += getWidth();
        }
    }

    @Override
    public void screenResized() {
        super.screenResized();
        layoutSlots(powerUps.size);
        positionSlots();
    }

    @Override
    public void paint(final ShaderGroup spriteBatch, final float delta) {
    }

}

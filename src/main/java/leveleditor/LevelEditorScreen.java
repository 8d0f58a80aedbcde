/*
 * Hosts a LevelEditGrid and turns keyboard input into editing commands on the selected blocks.
 * keyDown and keyUp track held Ctrl, Shift and Alt. With no modifier held, letters and 1 to 4 set
 * the letter; with only Ctrl held, keys apply covers or modifiers, select all, toggle state, save,
 * or save and open the level in NextLevelDialog. Every keyDown ends with reloadGrid, which fits
 * the level to the grid again and clears balloon textures. The grid is created in loadAssets and
 * replaced by setLevel.
 */
package leveleditor;

import app.dialog.NextLevelDialog;
import app.screens.BackgroundScreen;
import app.ui.ShaderGroup;
import app.landedor.screens.MenuScreen;
import app.ixdera.IxdeRaGame;

import com.badlogic.gdx.Input;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;

public class LevelEditorScreen extends BackgroundScreen
{
    /**
     * Null until loadAssets runs; resize and the key handlers use it without checks.
     */
    public LevelEditGrid grid;
    public boolean ctrlHeld;
    public boolean shiftHeld;
    public boolean altHeld;

    public LevelEditorScreen(IxdeRaGame parent)
    {
        super(parent);
    }

    public final void reloadGrid()
    {
        // Releases the buffer before the level is applied again and textures are cleared.
        releaseBuffer();
        grid.fitLevel();
        grid.clearBalloonTextures();
    }

    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        // Aligns the grid to the right edge of the screen.
        grid.setLeft(getWidth2() - grid.getWidth());
    }

    @Override
    public void loadAssets()
    {
        super.loadAssets();
        grid=new LevelEditGrid(this, LevelEditGrid.loadLevel(), ((IxdeRaGame)game).getDictionary());
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        // Without Shift, each touch first clears the selection; holding Shift adds to it.
        if (!shiftHeld)
        {
            grid.deselectAll();
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void drawBackground(ShaderGroup group)
    {
        super.drawBackground(group);
    }

    @Override
    public boolean updateState(float delta)
    {
        return super.updateState(delta);
    }

    @Override
    public void drawScene(ShaderGroup group, float parentAlpha)
    {
        super.drawScene(group, parentAlpha);
    }

    @Override
    public String getScreenName()
    {
        return null;
    }


    public void setLevel(LandeDorLevel level)
    {
        // The old grid is removed before its replacement is made, so only one grid stays attached.
        if (grid != null)
            grid.remove();
        grid = new LevelEditGrid(this, level, ((IxdeRaGame)game).getDictionary());
        // Runs resize again so the new grid gets its right-aligned position.
        resize(BaseScreen.getScreenWidth(), BaseScreen.getScreenHeight());
    }

    @Override
    public boolean keyUp(int keycode)
    {

        switch (keycode)
        {
            case Input.Keys.CONTROL_LEFT:
            case Input.Keys.CONTROL_RIGHT:
                ctrlHeld = false;
                break;
            case Input.Keys.SHIFT_LEFT:
            case Input.Keys.SHIFT_RIGHT:
                shiftHeld = false;
                break;
            case Input.Keys.ALT_LEFT:
            case Input.Keys.ALT_RIGHT:
                altHeld = false;
                break;
        }

        // Every key release is reported as handled, including keys not tracked here.
        return true;
    }

    @Override
    public boolean keyDown(int keycode)
    {
        // Starts the transition but does not return, so the rest of the method still runs and ends
        // with reloadGrid.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_LEFT)
        {
            startTransitionTo(new MenuScreen((IxdeRaGame)game));
        }

        switch (keycode)
        {
            case Input.Keys.CONTROL_LEFT:
            case Input.Keys.CONTROL_RIGHT:
                ctrlHeld = true;
                break;
            case Input.Keys.SHIFT_LEFT:
            case Input.Keys.SHIFT_RIGHT:
                shiftHeld = true;
                break;
            case Input.Keys.ALT_LEFT:
            case Input.Keys.ALT_RIGHT:
                altHeld = true;
                break;
        }

        // A modifier key sets its flag above before this test, so pressing Ctrl, Shift or Alt
        // never sets a letter.
        if (!ctrlHeld && !shiftHeld && !altHeld)
        {
            if (keycode >= Input.Keys.A && keycode <= Input.Keys.Z)
            {
                // Input.Keys.toString gives the key's name, for example "A", or "1" for NUM_1.
                grid.setSelectedType(Input.Keys.toString(keycode));
            }

            if (keycode >= Input.Keys.NUM_1 && keycode <= Input.Keys.NUM_4)
            {
                grid.setSelectedType(Input.Keys.toString(keycode));
            }

            if (keycode == Input.Keys.SPACE)
            {
                // Space clears the modifier and sets the letter to a single space.
                grid.setSelectedModifier(null);
                grid.setSelectedType(" ");
            }
        }

        // Only Ctrl alone triggers these keys; Ctrl with Shift or Alt does nothing.
        if (ctrlHeld && !shiftHeld && !altHeld)
        {
            switch (keycode)
            {
                case Input.Keys.NUM_0:
                    // A null cover clears the static cover of the selected blocks.
                    grid.applyCover(null);
                    break;
                case Input.Keys.NUM_1:
                    grid.applyCover("Lolly1Cover");
                    break;
                case Input.Keys.NUM_2:
                    grid.applyCover("Lolly2Cover");
                    break;
                case Input.Keys.NUM_3:
                    grid.applyCover("Lolly3Cover");
                    break;
                case Input.Keys.NUM_4:
                    grid.applyCover("Lolly4Cover");
                    break;
                case Input.Keys.A:
                    grid.selectAll();
                    break;
                case Input.Keys.M:
                    grid.setSelectedModifier("MegaBalloon");
                    break;
                case Input.Keys.N:
                    grid.setSelectedModifier("NoHit");
                    break;
                case Input.Keys.G:
                    grid.setSelectedModifier("Gem");
                    break;
                case Input.Keys.D:
                    grid.toggleSelectedState();
                    break;
                case Input.Keys.P:
                    // Save, then open the level in the dialog
                    grid.saveLevel();
                    // The level is saved first, then onLoaded runs on it before the dialog
                    // receives it.
                    grid.level.onLoaded();
                    new NextLevelDialog(this, grid.level, LandeDorGrid.GameType.RELAXED);
                    break;
                case Input.Keys.S:
                    grid.saveLevel();
                    break;
            }
        }

        // Runs after every key press, handled or not, including modifier keys and BACK.
        reloadGrid();

        return true;
    }
}

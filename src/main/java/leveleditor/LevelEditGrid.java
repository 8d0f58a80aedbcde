/*
 * A relaxed-mode LandeDorGrid used as a level editor. Edits go into the LevelBlockSettings of the
 * held LandeDorLevel at each selected balloon's column and row, not into the balloons. loadLevel
 * reads data/level-design.json, or returns an empty 8x8 level when the file is missing, blank or
 * unreadable. saveLevel prunes invalid blocks, makes sure there is a target and writes the JSON
 * back to the same file. fitLevel either re-applies the level or, when its size differs from the
 * grid, asks the screen to build a new grid.
 */
package leveleditor;

import com.solvetor.utils.text.StringUtils;
import app.json.JsonUtils;
import app.logging.ErrorReporter;
import app.platform3.Platform;
import app.ui.ShaderGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.leveldesign.LevelDesignBalloon;
import com.solvetor.landedor.leveldesign.LevelDesignBalloonLayer;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.shared.levels.LevelBlockSettings;
import game.wordlist.Dictionary;

import java.io.IOException;

public class LevelEditGrid extends LandeDorGrid
{
    /**
     * The model every editing method writes to; the grid shows it again through fitLevel.
     */
    public LandeDorLevel level;

    public LevelEditGrid(LevelEditorScreen parent, LandeDorLevel level,
                         Dictionary dictionary)
    {
        super(parent, level, GameType.RELAXED, LevelDesignBalloonLayer.class,
                LevelDesignBalloon.class, null, null, null, dictionary);
        this.level = level;
        // Runs on construction, so a level whose size differs from this grid makes the screen
        // replace the grid at once.
        fitLevel();
    }

    public static LandeDorLevel loadLevel()
    {
        // A null, empty or blank file falls through to the default level below.
        byte[] bytes = Platform.getInstance().readFile("data/level-design.json");
        if (bytes != null && bytes.length > 0)
        {
            String str = StringUtils.bytesToString(bytes);
            if (!StringUtils.isBlank(str))
            {
                try
                {
                    return JsonUtils.fromJson(str, LandeDorLevel.class);
                }
                catch (IOException e)
                {
                    // A parse failure is reported without being fatal, and the default level is
                    // used instead.
                    ErrorReporter.handle(e,false);
                }
            }
        }
        LandeDorLevel level = new LandeDorLevel();
        level.setColumnCount(8);
        level.setRowCount(8);
        return level;
    }

    @Override
    public void addCreatorListener()
    {
    }

    public void fitLevel()
    {
        // A level of another size needs a new grid, which the screen creates
        if (level.getColumnCount() != getColumnCount() || level.getRowCount() != getRowCount())
        {
            ((LevelEditorScreen) parent).setLevel(level);
        }
        else
        {
            setLevel(level);
        }
    }

    @Override
    public void tryFindWord(int gridX, int gridY)
    {
    }

    public void clearBalloonTextures()
    {
        // i walks rows and j columns; getBalloon takes the column first.
        for (int i = 0; i < getRowCount(); i++)
        {
            for (int j = 0; j < getColumnCount(); j++)
            {
                getBalloonLayer().getBalloon(j, i).clearTextures();
            }
        }
    }

    @Override
    public boolean isDragEnabled()
    {
        return true;
    }

    public void deselectAll()
    {
        getBalloonLayer().deselectAll();
    }

    public void toggleSelectedState()
    {
        // The first selected block decides the new state and every selected block gets it. For
        // example, if the first is DISABLED, all become ACTIVE, even ones already active; any
        // other first state disables them all.
        Array<Balloon> selected = getBalloonLayer().getSelectedBlocks();
        ItemState toggled = null;
        for (int i = 0; i < selected.size; i++)
        {
            Balloon balloon = selected.get(i);
            LevelBlockSettings block = level.getOrCreateBlockSettings(balloon.getColumnIndex(), balloon.getRowIndex());
            if (toggled == null)
            {
                toggled = block.getState() == ItemState.DISABLED ? ItemState.ACTIVE : ItemState.DISABLED;
            }
            block.setState(toggled);
        }
    }

    @Override
    public void paint(ShaderGroup group, float parentAlpha)
    {
        super.paint(group, parentAlpha);
    }

    public final void clearLevel()
    {
        // Only drops invalid blocks; other block settings stay.
        level.removeInvalidBlocks();
    }

    public void saveLevel()
    {
        clearLevel();
        try
        {
            // Ensure the level has at least one target
            if (level.getTargets().size == 0)
            {
                // Applied only when the target map is empty, so an existing target is never
                // overwritten.
                level.getTargets().put("Blue", 5);
            }

            String json = JsonUtils.toJson(level, true);
            Platform.getInstance().writeFile("data/level-design.json", StringUtils.stringToBytes(json));
        }
        catch (Exception e)
        {
            // Any failure is reported without being fatal, and the file may be left unwritten.
            ErrorReporter.handle(e,false);
        }
    }

    public void applyCover(String cover)
    {
        try
        {
            // A null or blank cover leaves this null, which clears the static cover of every
            // selected block.
            String baseCover = null;
            if (!StringUtils.isBlank(cover))
            {
                // Only the simple class name of the cover is stored
                Class<?> coverClass = ClassReflection.forName("com.solvetor.landedor.grid.covers." + cover);
                if (coverClass != null)
                {
                    String coverName = coverClass.getName();
                    // Keeps only the simple name, e.g.
                    // "com.solvetor.landedor.grid.covers.Lolly1Cover" gives "Lolly1Cover". If
                    // the lookup throws, the loop below never runs and no block changes.
                    baseCover = coverName.substring(coverName.lastIndexOf('.') + 1);
                }
            }
            Array<Balloon> selected = getBalloonLayer().getSelectedBlocks();
            for (int i = 0; i < selected.size; i++)
            {
                Balloon balloon = selected.get(i);
                LevelBlockSettings block = level.getOrCreateBlockSettings(balloon.getColumnIndex(), balloon.getRowIndex());
                block.setStaticCover(baseCover);
            }
        }
        catch (ReflectionException e)
        {
            // If the lookup throws, the loop above never runs and no block changes.
            e.printStackTrace();
        }
    }

    public void selectAll()
    {
        // Clears the selection first, then selects every cell, column index first.
        getBalloonLayer().deselectAll();
        for (int i = 0; i < getRowCount(); i++)
        {
            for (int j = 0; j < getColumnCount(); j++)
            {
                getBalloonLayer().selectBlock(j, i);
            }
        }
    }

    public void setSelectedType(String type)
    {
        Array<Balloon> selected = getBalloonLayer().getSelectedBlocks();
        for (int i = 0; i < selected.size; i++)
        {
            Balloon balloon = selected.get(i);
            LevelBlockSettings block = level.getOrCreateBlockSettings(balloon.getColumnIndex(), balloon.getRowIndex());
            // Stores the given string as each selected block's letter; the screen passes key names
            // such as "A" or "1", or a single space.
            block.setLetter(type);
        }
    }

    public void setSelectedModifier(String modifier)
    {
        Array<Balloon> selected = getBalloonLayer().getSelectedBlocks();
        for (int i = 0; i < selected.size; i++)
        {
            Balloon balloon = selected.get(i);
            LevelBlockSettings block = level.getOrCreateBlockSettings(balloon.getColumnIndex(), balloon.getRowIndex());
            // Stores the modifier through setType; the screen passes null to clear it.
            block.setType(modifier);
        }
    }
}

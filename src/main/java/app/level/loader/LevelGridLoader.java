/*
 * Copies a level's per-cell block settings onto a grid. applyLevel clears the cover layer, then,
 * for each cell that has settings, sets the base item's state, sets the balloon's state, letter
 * and type, and builds any cover. Balloon types and covers are found by adding a package prefix to
 * the name in the settings. A class that cannot be found is passed to ErrorReporter, and loading
 * continues with the next step.
 */
package app.level.loader;

import app.logging.ErrorReporter;
import app.reflect.ReflectedArgs;
import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.landedor.grid.BaseGridItem;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.covers.LollyCover;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.shared.levels.LevelBlockSettings;

public class LevelGridLoader {

    public LandeDorGrid grid;
    public final LandeDorLevel level;

    /** Creates a new LevelGridLoader. */
    public LevelGridLoader(final LandeDorGrid grid) {
        this.grid = grid;
        level = grid.getLevel();
    }

    /** Adds all the items in the level attached to this loader to its grid.  */
    public void applyLevel() {
        // Cells without a cover setting never touch the cover layer, so clearing it first stops
        // covers from an earlier layout from staying.
        grid.getCoverLayer().clear();
        for (int gridY = 0; gridY < grid.getRowCount(); gridY++) {
            for (int gridX = 0; gridX < grid.getColumnCount(); gridX++) {
                LevelBlockSettings settings = level.findBlockSettings(gridX, gridY);
                if (settings != null) {
                    applyCell(gridX, gridY, settings);
                }
            }
        }
    }

    public final void setBalloonType(final Balloon balloon, final String balloonType) {
        try {
            balloon.setType(ClassReflection.forName("com.solvetor.landedor.grid.balloons.controllers." + balloonType));
        } catch (ReflectionException e) {
            // If the lookup fails, the balloon keeps the type it already had.
            ErrorReporter.handle(e, true);
        }
    }

    public final void applyCell(final int gridX, final int gridY, final LevelBlockSettings settings) {
        applyItemState((BaseGridItem) grid.getBaseLayer().get(gridX, gridY), settings);
        applyBalloonSettings(grid.getBalloonLayer().getBalloon(gridX, gridY), settings);
        applyCover(settings);
    }

    public final void applyCover(final LevelBlockSettings settings) {
        if (!StringUtils.isEmpty(settings.getStaticCover())) {
            try {
                Class<?> coverClass = ClassReflection.forName("com.solvetor.landedor.grid.covers." + settings.getStaticCover());
                if (coverClass != null) {
                    // The cover is built with the cover layer as its GridLayer argument, and the
                    // result must be a LollyCover, or the cast fails.
                    ReflectedArgs args = ReflectedArgs.obtain(coverClass);
                    args.addArg(GridLayer.class, grid.getCoverLayer());
                    LollyCover cover = (LollyCover) args.newInstance();
                    // The position comes from the settings' own column and row, not from the
                    // loop's gridX and gridY.
                    grid.getCoverLayer().set(settings.getColumnIndex(), settings.getRowIndex(), cover);
                }
            } catch (ReflectionException e) {
                ErrorReporter.handle(e, true);
            }
        }
    }

    public final void applyLetter(final Balloon balloon, final String letter) {
        // A letter found in the alphabet, or a single space, is set from its first character.
        if (grid.alphabet.isLetter(letter) || " ".equals(letter)) {
            balloon.setLetter(letter.charAt(0));
        }
        // This check runs after the first one and can overwrite its letter: with dragging on, the
        // first character is kept; otherwise a random letter of the same value replaces it.
        if (balloon.isGrade(letter)) {
            if (grid.isDragEnabled()) {
                balloon.setLetter(letter.charAt(0));
            } else {
                balloon.setLetter(grid.alphabet.randomLetterOfValue(grid.alphabet.getLetterValue(letter.charAt(0))));
            }
        }
    }

    public final void applyBalloonSettings(final Balloon balloon, final LevelBlockSettings settings) {
        // The state is always applied; the letter and type are applied only when their strings are
        // not empty.
        balloon.setState(settings.getState());
        if (!StringUtils.isEmpty(settings.getLetter())) {
            applyLetter(balloon, settings.getLetter());
        }
        if (!StringUtils.isEmpty(settings.getType())) {
            setBalloonType(balloon, settings.getType());
        }
    }

    public final void applyItemState(final BaseGridItem gridSlot, final LevelBlockSettings settings) {
        gridSlot.setState(settings.getState());
    }
}

/*
 * Balloon layer for the level designer that turns the word-building touch handling into a paint
 * tool. touchDown decides the mode: isSelecting becomes true, unless the touched block is already
 * selected, in which case it becomes false. Each cell then passed to selectBlockIfAdjacentOrNew is
 * selected or deselected by that mode, with no adjacency check.
 */
package com.solvetor.landedor.leveldesign;

import app.grid.timer.GridScreen;
import app.ui.ShaderGroup;
import game.wordlist.Dictionary;

import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.landedor.grid.BalloonGridLayer;

public class LevelDesignBalloonLayer extends BalloonGridLayer {

    /**
     * Keeps the value set by the last touchDown, since touchUp does not reset it.
     */
    public boolean isSelecting;

    public LevelDesignBalloonLayer(GridScreen grid, Dictionary dictionary, Class balloonClass, Class creatorClass) {
        super(grid, dictionary, balloonClass, creatorClass);
    }

    @Override
    public void selectionChanged() {
        // Do nothing
    }

    @Override
    public void selectBlockIfAdjacentOrNew(int column, int row) {
        GridItem item = get(column, row);
        if (isSelecting) {
            selectBlock(get(column, row));
        } else {
            deselectBlock(item);
        }
    }

    @Override
    public float calculateGrowthAmount(int wordLength) {
        return 0;
    }

    @Override
    public char getRandomCharacter() {
        // New letters are always the space character, which LevelDesignBalloon treats as blank.
        return ' ';
    }

    @Override
    public void createMissingTargets() {
        // Don't create any targets
    }

    @Override
    public void paintLineBetweenBlocks(ShaderGroup shaders, GridItem block1, GridItem block2) {
        // Don't paint lines between blocks
    }

    @Override
    public void paintLineToTouchPoint(ShaderGroup shaders, GridItem lastSelectedBlock) {
        // Don't paint a line to the touch point
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        isSelecting = true;
        int[] columnAndRowIndex = grid.findBlockAt(screenX, screenY, 0.5);
        // A touch outside any block leaves isSelecting true.
        if (columnAndRowIndex != null) {
            GridItem item = get(columnAndRowIndex[0], columnAndRowIndex[1]);
            if (blockAlreadySelected(item)) {
                isSelecting = false;
            }
        }
    }

    @Override
    public void touchUp(int screenX, int screenY, int pointer, int button) {
        // Don't do anything
    }
}

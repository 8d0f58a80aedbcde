/*
 * Tutorial dialog over the game grid that blocks selection on every balloon except the cells its
 * page highlights. The constructor takes the grid from the parent GameScreen and moves the fade
 * sheet in front of the HUD. It then disables all balloons and re-enables only the highlighted
 * ones, and close re-enables every balloon. paint draws the highlighted balloons, their letters,
 * the selection and the particles before the dialog itself. paintAfterFade draws the grid effects
 * after the dialog's own after-fade painting. The page's fractional coordinates set where the
 * dialog sits within the grid.
 */
package com.solvetor.landedor.controls.tutorial;

import app.ui.ShaderGroup;
import app.screens.ControlledScreen;
import app.ui.button.TextButton;
import app.ixdera.IxdeRaAssets;
import app.balloon.styles.BalloonStyles;

import com.solvetor.gamebase.controls.tutorial.TutorialDialog;
import com.solvetor.gamebase.controls.tutorial.TutorialPage;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.screens.GameScreen;

public class LandeDorTutorialDialog extends TutorialDialog {
    public final LandeDorGrid grid;
    public final LandeDorTutorialPage page;

    public LandeDorTutorialDialog (ControlledScreen parentScreen, TutorialPage page) {
        super(parentScreen, 0.9f, IxdeRaAssets.getInstance().dialogBackground, page, BalloonStyles.reflectionStyle);

        this.closeOnTouch = false;
        // parentScreen must be a GameScreen; any other screen makes this cast throw.
        GameScreen gameScreen = (GameScreen)this.parentScreen;
        this.grid = gameScreen.getGrid();

        // Only LandeDorTutorialPage pages are accepted; other TutorialPage types fail the cast.
        this.page = (LandeDorTutorialPage) page;

        getFadeSheet().moveInFrontOfControl(gameScreen.hud);
        // Order matters: disabling every balloon first and then re-enabling the highlighted cells
        // leaves only those cells selectable.
        setAllLettersEnabled(false);
        setUpHighlightCells();
    }

    /**
     * Each highlight cell is a [column, row] pair, matching the get(column, row) order used in
     * setAllLettersEnabled. Balloons are painted in one pass and letters in a second, so every
     * letter is drawn after every highlighted balloon.
     */
    private void highlightCells(ShaderGroup shaderGroup) {
        // A page without highlight cells paints nothing extra here, and setUpHighlightCells also
        // skips it.
        if (page.getHighlightCells() == null) {
            return;
        }

        for (int[] highlightCell : page.getHighlightCells()) {
            Balloon balloon = grid.getBalloonLayer().get(highlightCell[0], highlightCell[1]);
            balloon.paint(shaderGroup, 0);
        }

        for (int[] highlightCell : page.getHighlightCells()) {
            Balloon balloon = grid.getBalloonLayer().get(highlightCell[0], highlightCell[1]);
            balloon.paintLetter(shaderGroup);
        }

        grid.getBalloonLayer().paintSelectedItems(shaderGroup);
    }

    /**
     * Visits every cell of the grid; the flag is inverted because the balloon API takes a disable
     * flag.
     */
    private void setAllLettersEnabled(boolean enabled) {
        for (int column = 0; column < grid.getColumnCount(); column++) {
            for (int row = 0; row < grid.getRowCount(); row++) {
                grid.getBalloonLayer().get(column, row).setDisableSelection(!enabled);
            }
        }
    }

    private void setUpHighlightCells() {
        if (page.getHighlightCells() != null) {
            for (int[] highlightCell : page.getHighlightCells()) {
                grid.getBalloonLayer().get(highlightCell[0], highlightCell[1]).setDisableSelection(false);
            }
        }
    }

    @Override
    public void close() {
        // Unlocks the whole grid before closing, so no balloon stays blocked once the tutorial is
        // gone.
        setAllLettersEnabled(true);
        super.close();
    }

    @Override
    public void paint(ShaderGroup shaderGroup, float delta) {
        highlightCells(shaderGroup);
        grid.getBalloonLayer().balloonParticleSystem.render(shaderGroup);
        super.paint(shaderGroup, delta);
    }

    @Override
    public void paintAfterFade(ShaderGroup shaderGroup, float delta) {
        super.paintAfterFade(shaderGroup, delta);
        grid.getEffects().render(shaderGroup);
    }

    /**
     * The page position is a fraction of the free space inside the grid. For example, with grid
     * left 0, grid width 800, dialog width 600 and positionX 0.5, targetX = 0 + 200 × 0.5 = 100,
     * which centres the dialog.
     */
    @Override public void setTargetPosition () {
        targetX = grid.getLeft() + (grid.getWidth() - getWidth()) * page.getPositionX();
        targetY = grid.getBottom() + (grid.getHeight() - getHeight()) * page.getPositionY();
    }

    @Override public TextButton setUpOkButton (String okButtonText) {
        return new TextButton(this, BalloonStyles.pinStyle, IxdeRaAssets.getInstance().okButtonImage, okButtonText, 0.18f);
    }

    // Consumes every key press
    @Override public boolean keyDown (int keycode) {
        return true;
    }
}

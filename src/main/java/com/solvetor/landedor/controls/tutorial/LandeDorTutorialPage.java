/*
 * Tutorial page that can limit which word the player may complete and that advances the tutorial
 * once a matching word is found. attach takes the grid from the GameScreen context. onEnter
 * registers the page as a word listener on the grid's balloon layer, and onExit removes it, so
 * attach has to run before onEnter. The dialog reads highlightCells, and both word checks read
 * restrictedWord.
 */
package com.solvetor.landedor.controls.tutorial;

import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.tutorial.TutorialControl;
import game.wordlist.Dictionary;
import game.wordlist.WordListener;
import com.solvetor.utils.text.StringUtils;

import com.solvetor.gamebase.controls.tutorial.TutorialPage;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.screens.GameScreen;

public class LandeDorTutorialPage extends TutorialPage implements WordListener {
    public transient LandeDorGrid grid;
    public int[][] highlightCells;
    public String restrictedWord;

    @Override public void attach (GameContext context, TutorialControl control) {
        super.attach(context, control);

        grid = ((GameScreen)context).getGrid();
    }

    /**
     * An empty restricted word lets any word through. Otherwise, Dictionary.findMatchingWord must
     * find a match between the word and restrictedWord.
     */
    @Override public boolean canCompleteWord(String word, String foundWord, int score) {
        final boolean restrictWord = !StringUtils.isEmpty(getRestrictedWord());
        if (!restrictWord) {
            return true;
        }

        String completedWordItem = Dictionary.findMatchingWord(word, restrictedWord);
        return completedWordItem != null;
    }

    @Override
    public void onExit() {
        grid.getBalloonLayer().unregisterWordListener(this);
    }

    @Override
    public void onEnter() {
        grid.getBalloonLayer().registerWordListener(this);
    }

    public int[][] getHighlightCells() {
        return highlightCells;
    }

    public String getRestrictedWord() {
        return restrictedWord;
    }

    @Override
    public void wordCompleted(String word, String foundWord, int score) {
        String completedWordItem = Dictionary.findMatchingWord(word, restrictedWord);
        if (completedWordItem == null) {
            return;
        }

        getControl().skipOrAdvance();
    }
}

/*
 * Balloon grid layer that registers itself as its own word listener and, for each completed word,
 * keeps only the last selected balloon. That balloon grows by the word's growth plus everything
 * the other selected balloons had accumulated. canCompleteWord accepts every word, and touchDown
 * does nothing.
 */
package com.solvetor.landedor.grid;

import com.badlogic.gdx.utils.Array;
import app.grid.timer.GridScreen;
import game.wordlist.Dictionary;
import game.wordlist.WordListener;

import com.solvetor.landedor.grid.balloons.Balloon;

/**
 * This grid version grows the last letter of a completed word
 * and pops the other letters, passing their growth on to it.
 */
public class BalloonGridGrowLastLetter<T extends Balloon> extends BalloonGridLayer implements WordListener {

    public BalloonGridGrowLastLetter(GridScreen gameScreen, Dictionary dictionary, Class balloonClass, Class balloonControllerClass) {
        super(gameScreen, dictionary, balloonClass, balloonControllerClass);
        registerWordListener(this);
    }

    /**
     * Only the length of the word is used here, and the public listener passes in the source
     * string.
     */
    private void wordCompleted(String word) {
        float lastLetterGrowthAmount;
        float growth = 0;
        float multipliedGrowthAmount;
        int wordLength;
        Array<T> selectedLetters;

        wordLength = word.length();

        // Grow the last letter selected
        multipliedGrowthAmount = calculateGrowthAmount(wordLength) * wordLength;
        lastLetterGrowthAmount = multipliedGrowthAmount;
        selectedLetters = getSelectedBlocks();
        // Earlier letters add their current and pending growth to the running total, are cleared
        // and are popped, so the last letter in selection order receives all of it. An empty
        // selection grows nothing.
        for (int i = 0; i < selectedLetters.size; i++) {
            Balloon letter = selectedLetters.get(i);
            if (i == selectedLetters.size - 1) {
                letter.grow(growth + lastLetterGrowthAmount);
            } else {
                growth += letter.getBalloonGrowth() + letter.getNewGrowthAmount();
                letter.clearGrowth();
                letter.forcePop();
            }
        }
    }

    @Override
    public boolean canCompleteWord(String source, String completed, int score) {
        return true;
    }

    @Override
    public void touchDown(int x, int y, int pointer, int button) {
        // Not required
    }

    @Override
    public void wordCompleted(final String source, String completed, final int score) {
        wordCompleted(source);
    }


}

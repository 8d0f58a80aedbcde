/*
 * Pops every balloon in a completed word. The layer registers itself as its own word listener and
 * never refuses a word, so only the base checks apply and repeats are allowed. On completion each
 * selected balloon grows by the length-based amount, queues that growth and is forced to pop.
 */
package com.solvetor.landedor.grid;

import com.badlogic.gdx.utils.Array;
import game.wordlist.Dictionary;
import game.wordlist.WordListener;
import app.grid.timer.GridScreen;

import com.solvetor.landedor.grid.balloons.Balloon;

/**
 * Balloon grid layer where the selected balloons grow and pop once a word is completed.
 */
public class BalloonGridLayerDisappearingLetters<T extends Balloon> extends BalloonGridLayer implements WordListener {

  public BalloonGridLayerDisappearingLetters(final GridScreen screen, final Dictionary words, final Class balloonType, final Class creatorType) {
    super(screen, words, balloonType, creatorType);
    registerWordListener(this);
  }

  private void wordCompleted(final String source) {
    // The selection is still present here because touchUp deselects only after completion.
    final Array<T> blocks = getSelectedBlocks();
    final int wordLength = source.length();
    for (int i = 0; i < blocks.size; i++) {
      final Balloon b = blocks.get(i);
      b.grow(calculateGrowthAmount(wordLength));
      b.addGrowthToBeAdded();
      b.forcePop();
    }
  }

  @Override
  public void wordCompleted(final String source, final String completed, final int score) {
    wordCompleted(source);
  }

  @Override
  public boolean canCompleteWord(final String source, final String completed, final int score) {
    return true;
  }

  @Override
  public void touchDown(final int screenX, final int screenY, final int pointer, final int button) {
  }
}

/*
 * Only accepts a selection whose letters have not been completed before, unless the
 * all-words-valid flag is on. The layer registers itself as its own word listener, and on
 * completion grows each selected balloon by the length-based amount without popping it.
 */
package com.solvetor.landedor.grid;

import com.badlogic.gdx.utils.Array;
import game.wordlist.Dictionary;
import game.wordlist.WordListener;
import app.grid.timer.GridScreen;
import app.settings2.SettingsFlags;

import com.solvetor.gamebase.game.grid.BlockCreator;
import com.solvetor.landedor.grid.balloons.Balloon;

/**
 * Balloon grid layer that only accepts words not created before, and grows
 * the selected balloons when a word is completed.
 */
public class BalloonGridLayerUniqueWords extends BalloonGridLayer implements WordListener {

  public BalloonGridLayerUniqueWords(final GridScreen screen,
                                     final Dictionary dictionary,
                                     final Class<? extends Balloon> balloonType,
                                     final Class<? extends BlockCreator> creatorType) {
    super(screen, dictionary, balloonType, creatorType);
    registerWordListener(this);
  }

  private void wordCompleted(final String source) {
    growSelectedBalloons(source.length());
  }

  @Override
  public void touchDown(final int screenX, final int screenY, final int pointer, final int button) {

  }

  @Override
  public void wordCompleted(final String source, final String completed, final int score) {
    wordCompleted(source);
  }

  @Override
  public boolean canCompleteWord(final String source, final String completed, final int score) {
    // Checks the letters as selected, so a selection already recorded in createdWordList is
    // refused even if it would complete to a different word.
    return !createdWordList.containsKey(source) || SettingsFlags.allWordsValid();

  }

  /**
   * Runs while the selection is still held, before touchUp deselects; every balloon gets the same
   * growth, for example 0.5 each for four letters in a timed game.
   */
  public void growSelectedBalloons(final int wordLength) {
    final Array blocks = getSelectedBlocks();
    for (int i = 0; i < blocks.size; i++) {
      final Balloon b = (Balloon) blocks.get(i);
      b.grow(calculateGrowthAmount(wordLength));
    }
  }

}

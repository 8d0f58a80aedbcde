/*
 * Ends the game when the level's word allowance runs out. setUp loads the allowance from the
 * level's maximum word count and registers the handler as a word listener on the balloon layer.
 * Each completed word and each bonus-pop decrement then lowers the count by one, and extendGame
 * adds words back. The same count doubles as the bonus-pop value.
 */
package com.solvetor.landedor.game.gameoverhandlers;

import app.format.FormattedInt;
import app.grid.timer.GridScreen;
import app.i18n.Localization;
import game.wordlist.WordListener;

public class WordGameOverHandler extends LandeDorGameOverHandler implements WordListener {
    /**
     * Holds the remaining word count; its toString supplies the display value.
     */
    public transient FormattedInt wordsRemainingCount = new FormattedInt();

    public WordGameOverHandler(GridScreen gridScreen) {
        super(gridScreen);
    }

    @Override public void setUp() {
        wordsRemainingCount.value = getGrid().getLevel().getMaxWords();
        getGrid().getBalloonLayer().registerWordListener(this);
    }

    @Override public boolean isGameOver() {
        return wordsRemainingCount.value <= 0;
    }

    public int getWordsRemaining() {
        return wordsRemainingCount.value;
    }

    public String getDisplayInfo() {
        return null;
    }

    @Override public String getDisplayTitle() {
        return Localization.translate("display-WORDS");
    }

    @Override public String getDisplayValue() {
        return wordsRemainingCount.toString();
    }

    @Override public void wordCompleted(String word, String foundWord, int score) {
        decrementWordsRemaining();
    }

    @Override public boolean canCompleteWord(String word, String foundWord, int score) {
        // This handler never blocks a word; it only counts the words completed.
        return true;
    }

    @Override public void decrementBonusPops() {
        decrementWordsRemaining();
    }

    public void decrementWordsRemaining() {
        // Guard keeps the count from dropping below zero; once it reaches 0, further words or
        // bonus pops leave it at 0.
        if (wordsRemainingCount.value > 0) {
            wordsRemainingCount.value--;
        }
    }

    @Override public float getBonusPops() {
        return wordsRemainingCount.value;
    }

    @Override public void extendGame(int numberOfExtraWords) {
        // Here the parameter is a number of extra words, not seconds.
        wordsRemainingCount.value += numberOfExtraWords;
    }
}

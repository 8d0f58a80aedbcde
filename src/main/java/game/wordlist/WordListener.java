/*
 * Declares two callbacks, each receiving a word, found word and score.
 */
package game.wordlist;

public interface WordListener {
    boolean canCompleteWord(String word, String foundWord, int score);
    void wordCompleted(String word, String foundWord, int score);
}

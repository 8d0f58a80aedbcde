/*
 * Pairs one letter with its count for Dictionary's frequency sort.
 */
package game.wordlist;

/**
 * Letter count.
 */

public class LetterCount {
    public Character letter;
    public Integer count;

    public LetterCount(char letter, int count) {
        this.letter = letter;
        this.count = count;
    }
}

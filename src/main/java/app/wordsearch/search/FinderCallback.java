/*
 * Receives found cell paths, accepting or rejecting each, and search progress.
 */
package app.wordsearch.search;

public interface FinderCallback {
    boolean onWordFound(int[] blocks);

    void onProgress(float progress, int totalFoundWords, String bestWord, int bestScore, String secondBestWord,
            int secondBestScore);
}

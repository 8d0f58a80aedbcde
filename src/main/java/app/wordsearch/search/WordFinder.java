/*
 * Finds dictionary words along paths of neighbouring cells, diagonals included, using each cell at
 * most once per path, by depth-first search from an explicit stack of reused SearchState frames,
 * one start cell at a time. search runs until a deadline and resumes later, so tryFinish can call
 * it in 16 ms slices or post one long background run. Each extended path is checked as a prefix in
 * the language's trie; whole words of at least minLength go to the listener, get scored, and may
 * replace the best-scoring path or the longest one. start must set up the shared buffers first.
 */
package app.wordsearch.search;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.TimeUtils;
import app.motion.Point;
import app.wordsearch.TrieCodec;
import game.wordlist.Dictionary;
import app.arrays.ArrayUtils;
import app.platform2.PlatformUtils;
import app.random.RandomUtils;
import app.platform3.Platform;
import org.apache.commons.codec.digest.MurmurHash3;
import app.log.Log;

import java.util.HashSet;

public class WordFinder {
    public final Dictionary language;
    public final int width;
    public final int height;
    public final int totalCells;

    /**
     * Cell index is x + y * height, with x below height and y below width; -128 marks a cell no
     * path may enter, and ESCAPE a wildcard tile.
     */
    public byte[] grid;
    public int minLength;
    public int maxLength;
    /**
     * bestGrid and secondaryGrid are copies of visited taken when a record is set, the end cell
     * included.
     */
    public byte[] bestGrid;
    public byte[] secondaryGrid;
    public byte[] currentWord;
    public int bestScore;
    public int secondaryScore;
    /**
     * Length of the word in secondaryGrid; that record favours longer words and breaks ties by
     * score.
     */
    public int secondaryDepth;
    /**
     * Each cell's 1-based position in the current path, 0 if it is not on it, the encoding
     * toCellIndices reads.
     */
    public byte[] visited;
    public int foundCount;
    /**
     * Passing SearchState.class gives a typed backing array, so stack.items can be indexed as
     * SearchState; entries above stackSize are kept for reuse.
     */
    public Array<SearchState> stack = new Array<SearchState>(true, 16, SearchState.class);
    public int stackSize;
    /**
     * row and column name the next start cell; column runs up to height and row up to width.
     */
    public int row;
    public int column;
    public FinderCallback listener;
    public TrieCodec codec;
    public HashSet<Integer> wordSet;

    public boolean finished;
    public boolean stopped;
    public Point position = new Point();
    public boolean collectAll;
    public Array<int[]> results;
    public long lastUpdate = 0;
    public boolean asyncMode;
    public boolean asyncStarted;

    public WordFinder(Dictionary language, int width, int height) {
        this.language = language;
        this.width = width;
        this.height = height;
        this.totalCells = width * height;
    }

    public boolean tryFinish() {
        // In async mode the first call posts the background run and later calls only read
        // finished.
        if (asyncMode) {
            if (!asyncStarted)
                startAsyncSearch();
            return finished;
        }
        // One synchronous slice of 16 TimeUtils.millis() units; true once nothing is left to search.
        long deadline = TimeUtils.millis() + 16;
        return search(deadline);
    }

    public final void startAsyncSearch() {
        asyncStarted = true;
        Platform
                .getInstance()
                .postTask(new Runnable() {
                    @Override
                    public void run() {
                        long deadline = TimeUtils.millis() + 3600000;
                        search(deadline);
                    }
                }, "ASyncWordFinder-continueSearch", true, false);
    }

    public String getBestWordText() {
        return toWordText(getBestCells());
    }

	public int[] getBestCells() {
		return toCellIndices(bestGrid);
	}

    /**
     * A SearchState is allocated only when the stack grows past its deepest point so far; reset
     * restarts the neighbour scan at offset (-1, -1).
     */
    public final SearchState pushState() {
        if (stackSize >= stack.size)
            stack.add(new SearchState());
        SearchState state = stack.items[stackSize++];

        state.reset();
        return state;
    }

    /**
     * Returns a random collected path rather than the newest, or null when none were collected;
     * results is created only once collectAll is on.
     */
    public int[] getLastResult() {
        if (results.size == 0)
            return null;
        return results.get(RandomUtils.randomInt(results.size));
    }

    public String getSecondaryWordText() {
        return toWordText(getSecondaryCells());
    }

    public int[] getSecondaryCells() {
        return toCellIndices(secondaryGrid);
    }

    /**
     * Share of start cells searched, e.g. height 4, width 5, row 2, column 1 gives 9 / 20 = 0.45
     * once the paths from the ninth are explored, and 8 / 20 while they are.
     */
    public float getProgress() {
        return (float) (column + row * height - (stackSize > 0 ? 1 : 0)) / totalCells;
    }

    public final void clearResults() {
        if (collectAll) {
            if (results == null)
                results = new Array<int[]>();
            else
                results.clear();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean hasResult() {
        return !finished && visited != null;
    }

    public final void reportProgress() {
        if (finished)
            return;

        // Stamped before the callback, so search waits another 100 ms before its next report.
        lastUpdate = TimeUtils.millis();

        // Progress reaches 1 once the paths from the last start cell are explored.
        if (getProgress() > 0.999)
            finished = true;

        if (listener != null)
            listener.onProgress(getProgress(), foundCount, getBestWordText(), bestScore, getSecondaryWordText(),
                    secondaryScore);

    }

    public void setCollectAll(boolean v) {
        collectAll = v;
        clearResults();
    }

    public void start(byte[] grid, Array<String> taboos, int minLength, int maxLength, FinderCallback listener) {
        // grid must hold width * height cells, and maxLength must not exceed 15, the size of the
        // toCellIndices buffer.
        this.grid = grid;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.listener = listener;
        bestScore = 0;
        secondaryScore = 0;
        secondaryDepth = 0;
        foundCount = 0;
        currentWord = new byte[maxLength];
        loadWordList(taboos);
        row = 0;
        column = 0;
        visited = new byte[grid.length];
        bestGrid = new byte[grid.length];
        secondaryGrid = new byte[grid.length];
        asyncStarted = false;
        finished = false;
        stopped = false;
        codec = language.getWordTree();
        clearResults();
    }

    /**
     * Returns true when nothing is left to search (stopped, not started, or every start cell
     * explored) and false when the deadline passed first; a later call resumes from the saved
     * stack.
     */
    public final boolean search(long deadline) {
        try {
            if (stopped || !hasResult())
                return true;

            while (true) {
                // Seed the next starting cell when previous runs are exhausted.
                while (stackSize == 0 && column < height && row < width) {
                    seedState();
                    reportProgress();
                }

                if (stackSize == 0) {
                    reportProgress();
                    return true;
                }

                if (TimeUtils.millis() > deadline || stopped)
                    return false;

                if (lastUpdate < TimeUtils.millis() - 100)
                    reportProgress();

                SearchState state = stack.items[stackSize - 1];

                if (state.isExhausted()) {
                    // All nine offsets tried: free the cell for other paths and pop; the parent
                    // then overwrites this frame's letter slot.
                    int idx = state.x + state.y * height;
                    visited[idx] = 0;
                    --stackSize;
                    continue;
                }

                int childX = state.x + state.dirX;
                int childY = state.y + state.dirY;

                // Skip invalid transitions: out of bounds, already visited, or disallowed cell.
                if (childX < 0 || childX >= height || childY < 0 || childY >= width
                        || visited[childX + childY * height] != 0
                        || grid[childX + childY * height] == -128) {
                    // Offset (0, 0) lands on the frame's own cell, which is visited, so it is
                    // skipped here as well.
                    state.step();
                    continue;
                }

                // Append the next tile byte to the current word buffer.
                currentWord[state.length] = grid[childX + childY * height];

                // Walk the trie once with the current prefix so we can both prune and detect terminals.
                byte[] word = codec.walkTrie(currentWord, state.length + 1, 0, 0, false);
                // On a match word is the same array as currentWord; null means no dictionary word
                // starts with this path, so the branch is pruned and its slot cleared.
                if (word == null) {
                    currentWord[state.length] = 0;
                    state.step();
                    continue;
                }

                // A final wildcard also reads as a word end, since ESCAPE is 0xFF and walkTrie
                // accepts it there only when some child ends a word.
                boolean isEnd = (word[state.length] & 0x80) == 0x80;
                int curLen = state.length + 1;

                // When the prefix is a complete word, emit it (if long enough) and score it.
                if (isEnd) {
                    // Strip the end flag so the buffer holds plain codes for scoring and hashing;
                    // ESCAPE stays -1.
                    if (currentWord[state.length] != TrieCodec.ESCAPE)
                        currentWord[state.length] = (byte) (currentWord[state.length] & 0x7F);

                    boolean increaseFoundCount = (curLen >= minLength);

                    //Store the word
                    if (increaseFoundCount) {
                        int childIdx = childX + childY * height;
                        // Reuse the visited buffer temporarily to mark the end cell for toCellIndices.
                        visited[childIdx] = (byte) curLen;
                        int[] currentWordBlocks = toCellIndices(visited);
                        visited[childIdx] = 0;
                        // A word the listener rejects is neither counted, collected nor scored.
                        increaseFoundCount &= listener.onWordFound(currentWordBlocks);

                        if (increaseFoundCount && collectAll)
                            results.add(currentWordBlocks);
                    }

                    // Score using the language rules and track the best/secondary grids.
                    if (increaseFoundCount) {
                        int score = language.scoreBytes(currentWord, curLen);
                        foundCount++;
                        // With secondaryDepth 5 and secondaryScore 30, a 6-letter word scoring 10
                        // replaces the record, a 5-letter one scoring 40 does too, one scoring 20
                        // does not.
                        boolean possibleSecondaryScore = (curLen == secondaryDepth && score > secondaryScore)
                                || (curLen > secondaryDepth);
                        if (score > bestScore || possibleSecondaryScore) {
                            // Taboo hashes are checked only for words that would set a record; a
                            // match undoes the count and leaves both records unchanged, and a
                            // 32-bit hash collision counts as a match.
                            if (wordSet != null && wordSet.contains(MurmurHash3.hash32x86(currentWord, 0, curLen, 0)))
                                foundCount--;
                            else {
                                if (score > bestScore) {
                                    bestScore = score;
                                    int childIdx = childX + childY * height;
                                    // Mark the end cell so the copy holds the whole path, then
                                    // clear it, since the child frame pushed below marks it
                                    // itself.
                                    visited[childIdx] = (byte) curLen;
                                    System.arraycopy(visited, 0, bestGrid, 0, visited.length);
                                    visited[childIdx] = 0;
                                }

                                if (possibleSecondaryScore) {
                                    secondaryScore = score;
                                    int childIdx = childX + childY * height;
                                    visited[childIdx] = (byte) curLen;
                                    System.arraycopy(visited, 0, secondaryGrid, 0, visited.length);
                                    visited[childIdx] = 0;
                                    secondaryDepth = curLen;
                                }
                            }
                        }
                    }
                }

                // If the prefix can still grow, descend into the child state; otherwise back out.
                if (curLen < maxLength) {
                    // The parent steps past this offset now, so when the child frame is popped the
                    // parent goes on with its next neighbour.
                    SearchState childState = pushState();
                    childState.x = childX;
                    childState.y = childY;
                    childState.length = state.length + 1;
                    visited[childX + childY * height] = (byte) childState.length;
                    state.step();
                } else {
                    // At maxLength the path cannot grow, so the letter is dropped and the next
                    // neighbour tried.
                    currentWord[state.length] = 0;
                    state.step();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public final void seedState() {
        // Seed the next starting cell when previous runs are exhausted.
        SearchState state = pushState();
        // x takes column and y takes row, so start cells run along x first, then move to the next
        // y.
        state.x = column;
        state.y = row;
        state.length = 1;
        visited[column + row * height] = 1;
        currentWord[0] = grid[column + row * height];
        column += 1;
        if (column >= height) {
            column = 0;
            row += 1;
        }
    }

    public final void loadWordList(Array<String> taboos) {
        if (taboos == null || taboos.size == 0) {
            wordSet = null;
            return;
        }
        // Shared 15-byte buffer: longer taboos are skipped, and each hash covers only
        // taboo.length() bytes, so leftovers from an earlier, longer taboo are ignored.
        byte[] temp = new byte[15];
        wordSet = new HashSet<Integer>(taboos.size);
        for (int i = 0; i < taboos.size; i++) {
            String taboo = taboos.get(i);
            if (taboo.length() > 15)
                continue;
            language.encodeWord(taboo, temp);
            wordSet.add(MurmurHash3.hash32x86(temp, 0, taboo.length(), 0));
        }
    }

    // convert from internal format to block based format
    public int[] toCellIndices(byte[] grid) {
        // For cell 7 at position 1 and cell 3 at position 2, blocks[0] = 7 and blocks[1] = 3, and
        // the largest position, 2, goes to ArrayUtils.resize as the length; positions must lie in
        // 1..15.
        if (grid == null) {
            return new int[0];
        }

        int[] blocks = new int[15];
        int maxBlockIdx = 0;
        for (int i = 0; i < grid.length; i++) {
            int x = i % height;
            int y = i / height;
            if (grid[i] > 0) {
                maxBlockIdx = Math.max(maxBlockIdx, grid[i]);
                blocks[grid[i] - 1] = x + y * height;
            }
        }
        return ArrayUtils.resize(blocks, maxBlockIdx);
    }

    public String toWordText(int[] blocks) {
        try {
            // Wildcard tiles become spaces; on failure the block values are logged, and the error
            // is rethrown in development, otherwise an empty string is returned.
            StringBuilder wordBuilder = new StringBuilder(blocks.length);
            for (int idx : blocks) {
                int x = idx % height;
                int y = idx / height;
                if (grid[x + y * height] == TrieCodec.ESCAPE)
                    wordBuilder.append(" ");
                else
                    wordBuilder.append(language.getCharAt(grid[x + y * height]));
            }
            return wordBuilder.toString();
        } catch (Exception e) {
            Log.error("getWordFromBlocks error", "Blocks length " + blocks.length, false);
            for (int i = 0; i < blocks.length; i++)
                Log.error("getWordFromBlocks error", "value " + i + " " + blocks[i], false);
            Log.error("getWordFromBlocks error", "Blocks length " + blocks.length, false);
            Log.error("getWordFromBlocks error", "getWordFromBlocks error", e, true);
            if (PlatformUtils.isDevelopment())
                throw e;
            return "";
        }
    }

    /**
     * Returns the one shared Point, overwritten on every call; callers that keep it must copy it.
     */
    public Point positionAt(int idx) {
        position.x = idx % height;
        position.y = idx / height;
        return position;
    }
}

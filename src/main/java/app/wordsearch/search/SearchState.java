package app.wordsearch.search;

public class SearchState {
    public int x;
    public int y;
    public int length;
    public int dirX = -1;
    public int dirY = -1;

    // Moves to the next neighbour offset, row by row.
    public void step() {
        dirX++;
        if (dirX > 1) {
            dirX = -1;
            dirY++;
        }
    }

    /**
     * True after all nine offsets, (-1,-1) through (1,1), have been stepped past.
     */
    public boolean isExhausted() {
        return dirY > 1;
    }

    public void reset() {
        dirX = -1;
        dirY = -1;
    }
}

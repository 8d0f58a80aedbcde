/*
 * Lays out a columns-by-rows grid inside this panel, paints its stacked cell layers, and routes
 * touches to the layers that listen for them. Resizing through setWidth or setHeight recomputes
 * the cell size and bounds, and findBlockAt maps a touch back to a cell using that cell size and
 * the centring offsets. Timers are advanced either by a background loop started in initialise or,
 * when no thread is started, from update. Update also tracks elapsed play time and fires
 * onMissionComplete once. Mission and game-over state lives in a GameHandlers instance built in
 * the constructor and consulted to block input once play has ended.
 */
package app.grid.timer;

import com.solvetor.gamebase.controls.base.GameContext;
import app.game.GameHandlers;
import game.assets.GameAssets;
import game.updates.Updatable;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.controls.base.BackgroundPainter;
import com.solvetor.gamebase.controls.base.ControlPanel;
import app.platform2.PlatformUtils;
import app.platform3.Platform;
import app.settings2.SettingsFlags;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.TimeUtils;
import com.solvetor.gamebase.game.gameoverhandlers.GameOverHandler;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.game.missionhandlers.MissionHandler;
import com.solvetor.gamebase.screens.BaseScreen;

public class GridScreen extends ControlPanel {
    /** true to offset touches so that they start from the center of the touched cell */
    public boolean snapToGrid = false;
    /** Time in milliseconds of the last elapsed time update */
    public long lastTime;
    /** true when the mission is complete as indicated from the mission handler */
    public boolean missionComplete;

    /** maximum width of a cell */
    public float maxCellWidth;
    /** maximum height of a cell */
    public float maxCellHeight;
    public float cellHeight;
    public float cellWidth;

    /**
     * When non-null, each selected touch position is recorded so paint can draw a small marker
     * there. markerPositions holds the matching y values already flipped to bottom-up coordinates,
     * so both arrays must be set together.
     */
    public FloatArray markers;
    public FloatArray markerPositions;
    public int downX;
    public int downY;
    public Array<TimerListener> timers = new Array<>();
    /**
     * Shared result buffer returned by findBlockAt; each successful call overwrites it, so callers
     * copy the column and row before the next lookup.
     */
    public final int[] gridIndex = new int[2];

    /** Layers of cells that will be rendered */
    public final Array<GridLayer<? extends GridItem>> layers = new Array<GridLayer<? extends GridItem>>(true, 16, GridLayer.class);
    /**
     * Subset of layers that implement GridTouchListener, filled by addLayer in the same order as
     * layers.
     */
    public final Array<GridTouchListener> gridLayers = new Array<GridTouchListener>(true, 16, GridTouchListener.class);

    public GameHandlers missionHandler;
    /** true to keep the cells square */
    public boolean centerCells = true;
    /**
     * Offset added to every touch before selection; touchDown sets it when snapToGrid finds a
     * cell, and otherwise it keeps its previous value.
     */
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public int lastTouchY;
    public int lastTouchX;
    /** Accumulated number of seconds spent on this level */
    public float elapsedSeconds;
    public final int columnCount;
    public final int rowCount;
    /** Bounds of the grid, padded by a cell width on the left and right. */
    public final Rectangle bounds = new Rectangle();
    /** Items to be notified of the update duration */
    public final Array<Updatable> updatables = new Array<Updatable>(true, 16, Updatable.class);
    /** true once the timing thread has been started */
    public boolean timingThreadStarted;
    /** Cleared on pause and set again by the next running update. */
    public boolean paused;
    public final Array<ItemStateListener> itemStateListeners = new Array<ItemStateListener>(true, 16,
            ItemStateListener.class);
    /** Multiplier for the time passed to the timers */
    public float speedMultiplier;
    public BlockIndexer blockIndexer;

    public GridScreen(GameContext game, int columns, int rows,
                      Class<? extends MissionHandler>[] missionHandlers,
                      Class<? extends GameOverHandler>[] gameOverHandlers) {
        super(game);

        // Unbounded maxima, so the cell size is limited only by the panel size until
        // setMaxCellWidth or setMaxCellHeight is called.
        maxCellHeight = Integer.MAX_VALUE;
        maxCellWidth = Integer.MAX_VALUE;
        speedMultiplier = 1;
        this.columnCount = columns;
        this.rowCount = rows;

        setupHandlers(missionHandlers, gameOverHandlers);
        // Registering the handlers as an updatable makes update advance them each frame, after the
        // layers.
        updatables.add(missionHandler);

        SettingsFlags.showDebugInfo();
    }

    public void giveUp() {
        missionHandler.start();
    }

    /**
     * Runs on the timing thread until the game switches to another screen. Each pass turns the
     * nanoseconds since the previous pass into seconds and scales them by speedMultiplier for the
     * timers. A render is requested once at least 0.2 unscaled seconds have built up. This local
     * lastTime is separate from the field used for elapsed play time.
     */
    public final void timingLoop() {
        long lastTime = TimeUtils.nanoTime();
        float elapsedTime = 0;
        while (screen.game.getScreen() == screen) {
            long currentTime = TimeUtils.nanoTime();
            float delta = (currentTime - lastTime) / 1000000000f;
            elapsedTime += delta;

            if (elapsedTime > 0.2) {
                Gdx.graphics.requestRendering();
                elapsedTime = 0;
            }

            updateTimers(delta * speedMultiplier);
            Platform.getInstance().sleep(15);

            lastTime = currentTime;
        }
    }

    /**
     * Converts the touch to a cell with findBlockAt and tells every touch-listening layer which
     * column and row was hit; a touch outside the pick radius selects nothing.
     */
    public final void selectBlockAt(int x, int y, double pickradius) {
        if (markers != null) {
            markers.add(x);
            markerPositions.add(BaseScreen.getScreenHeight() - y);
        }
        int[] coord = findBlockAt(x, y, pickradius);
        if (coord != null) {
            // Notify cell layers that they've been selected
            for (int i = 0; i < gridLayers.size; i++) {
                gridLayers.items[i].selectBlock(coord[0], coord[1]);
            }
        }
    }

    public void updateTimers(float delta) {
        for (int i = 0; i < timers.size; i++) {
            timers.get(i).timerUpdate(delta);
        }
        // Keeps frames coming while the end-of-game state is showing, even if nothing else asks
        // for a redraw.
        if (hasCompletedMissions() || isBusy() || isMissionFailed()) {
            PlatformUtils.requestRendering();
        }
    }

    public final void startTimingThread() {
        // No thread is started on WebGL, which leaves timingThreadStarted false so that update
        // drives the timers instead.
        if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
            Platform.getInstance().postTask(new Runnable() {
                @Override public void run() {
                    timingLoop();
                }
            }, "timing-thread", true, false);
            timingThreadStarted = true;
        }
    }

    public boolean isMissionFailed() {
        return missionHandler.isStarted();
    }

    public boolean isRunning() {
        return !isBusy();
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public float getCellWidth() {
        return cellWidth;
    }

    /**
     * Initialise the instance of this object
     */
    @Override
    public void initialise() {
        // Handlers are set up first, then the timing thread is started, and the layers are
        // initialised last.
        super.initialise();
        missionHandler.setUpHandlers();
        startTimingThread();
        for (int i = 0; i < layers.size; i++) {
            layers.items[i].initialise();
        }
    }

    public float getGridOffsetY() {
        // Centres the grid vertically using half the height left over after rowCount cells; with a
        // height of 600 and 10 rows of 60 the offset is 0.
        return (getHeight() - cellHeight * rowCount) * 0.5f;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getElapsedSeconds() {
        return Math.round(elapsedSeconds);
    }

    public float getGridBottom() {
        return super.getBottom() + getGridOffsetY();
    }

    public float getGridLeft() {
        return super.getLeft() + getGridOffsetX();
    }

    /**
     * @return the lastTouchX
     */
    public int getLastTouchX() {
        return lastTouchX;
    }

    /**
     * @return the lastTouchY
     */
    public int getLastTouchY() {
        return lastTouchY;
    }

    /** {@inheritDoc} */
    @Override
    public void paint(ShaderGroup graphics, float delta) {
        try {
            for (int i = 0; i < layers.size; i++) {
                // Layers paint in the order they were added, so later layers draw over earlier
                // ones.
                layers.items[i].paint(graphics, delta);
            }
        } finally {
        }
        if (markers != null) {
            for (int i = 0; i < markers.size; i++) {
                // Each marker is drawn with the background texture as a 10 by 10 square at the
                // recorded position.
                graphics.draw(GameAssets.getInstance().backgroundTexture, markers.get(i), markerPositions.get(i),
                        10, 10);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void paintBackground(ShaderGroup graphics) {
        // Paints each layer that is a BackgroundPainter, then each of its cells that is one, row
        // by row.
        for (int i = 0; i < layers.size; i++) {
            GridLayer layer = layers.items[i];
            if (layer instanceof BackgroundPainter) {
                ((BackgroundPainter) layer).paintBackground(graphics);
            }
            for (int y = 0; y < layer.getRowCount(); y++) {
                for (int x = 0; x < layer.getColumnCount(); x++) {
                    if (layer.get(x, y) instanceof BackgroundPainter) {
                        ((BackgroundPainter) layer.get(x, y)).paintBackground(graphics);
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void pause() {
        super.pause();
        paused = false;
    }

    @Override
    public void preparePaintBackground() {
        // Same walk as paintBackground, letting every painter prepare before painting.
        for (int i = 0; i < layers.size; i++) {
            GridLayer layer = layers.items[i];
            if (layer instanceof BackgroundPainter) {
                ((BackgroundPainter) layer).preparePaintBackground();
            }
            for (int y = 0; y < layer.getRowCount(); y++) {
                for (int x = 0; x < layer.getColumnCount(); x++) {
                    if (layer.get(x, y) instanceof BackgroundPainter) {
                        ((BackgroundPainter) layer.get(x, y)).preparePaintBackground();
                    }
                }
            }
        }
    }

    public float getGridOffsetX() {
        // Horizontal counterpart of getGridOffsetY; with a width of 800 and 8 cells of 60 the
        // offset is (800 - 480) / 2 = 160.
        return (getWidth() - cellWidth * columnCount) * 0.5f;
    }

    public int getRowCount() {
        return rowCount;
    }

    /** Recompute the grid layout and cell size */
    public final void updateLayout() {
        // Bounds and each layer's screenResized read the cell size, so it has to be computed
        // first.
        computeCellSize();
        updateBounds();
        if (layers != null) {
            for (int i = 0; i < layers.size; i++) {
                if (layers.items[i] != null) {
                    layers.items[i].screenResized();
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setBottom(float bottom) {
        // Moving the panel changes only its position, so the bounds are refreshed without
        // recomputing the cell size.
        super.setBottom(bottom);
        updateBounds();
    }

    /** {@inheritDoc} */
    @Override
    public void setHeight(float height) {
        // A size change alters the cell size, so the full layout is recomputed.
        super.setHeight(height);
        updateLayout();
    }

    /** {@inheritDoc} */
    @Override
    public void setLeft(float left) {
        super.setLeft(left);
        updateBounds();
    }

    /** {@inheritDoc} */
    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        updateLayout();
    }

    /** {@inheritDoc} */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Once the game is over or the mission is complete, touches are consumed without reaching
        // the layers.
        if (isBlocked(pointer)) {
            return true;
        }
        downX = x;
        downY = y;
        lastTouchX = x;
        lastTouchY = y;
        for (int i = 0; i < gridLayers.size; i++) {
            gridLayers.items[i].touchDown(x, y, pointer, button);
        }
        // Works out the offset from the touch to the centre of the cell under it, so this touch
        // and later drags select as if they started at that centre. Touch y counts from the top
        // while centerY counts from the bottom, hence the flip. Example: a cell centre at x 190
        // and a touch at x 170 give dragOffsetX 20.
        if (snapToGrid) {
            int[] coord = findBlockAt(x, y, 0.5);
            if (coord != null) {
                float centerX = getWorldX(coord[0]) + cellWidth * 0.5f;
                float centerY = getRowY(coord[1]) + cellHeight * 0.5f;
                dragOffsetX = (int) (centerX - x);
                dragOffsetY = (int) (BaseScreen.getScreenHeight() - y - centerY);
            }
        }
        // The initial touch must land within half a cell width of a cell centre to select that
        // cell.
        selectBlockAt(x + dragOffsetX, y + dragOffsetY, 0.5);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (isBlocked(pointer)) {
            return true;
        }
        lastTouchX = x;
        lastTouchY = y;
        // A drag must come within 0.4 cell widths of a cell centre, a tighter radius than the 0.5
        // used on touch down.
        selectBlockAt(x + dragOffsetX, y + dragOffsetY, 0.4f);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (isBlocked(pointer)) {
            return true;
        }
        // Markers from this gesture are discarded when the finger lifts.
        if (markers != null) {
            markers.clear();
            markerPositions.clear();
        }
        if (isBlocked(pointer)) {
            return true;
        }
        // The layers' touchUp calls are bracketed by the move notifications, so the handlers see
        // the whole release as one move.
        missionHandler.notifyMoveStarted();
        for (int i = 0; i < gridLayers.size; i++) {
            gridLayers.items[i].touchUp(x, y, pointer, button);
        }
        missionHandler.notifyMoveCompleted();
        return true;
    }

    public boolean isBusy() {
        return missionHandler.isGameOver() || isMissionFailed();
    }

    @Override
    public boolean update(float delta) {
        // While the timing thread runs, it advances the timers, so they are not ticked here a
        // second time.
        if (!timingThreadStarted) {
            updateTimers(delta);
        }
        boolean updated = super.update(delta);
        // The missionComplete latch makes onMissionComplete run once, even though the handler
        // keeps reporting completion on later frames.
        if (missionComplete == false && missionHandler.isMissionComplete()) {
            missionComplete = true;
            onMissionComplete();
        }

        // The first running update after pause only stamps lastTime, so the time spent paused is
        // not added to elapsedSeconds. Later updates add the milliseconds since the previous
        // update, converted to seconds.
        if (isRunning()) {
            if (!paused) {
                paused = true;
            } else {
                elapsedSeconds += (TimeUtils.millis() - lastTime) / 1000f;
            }
            lastTime = TimeUtils.millis();
        }
        for (int i = 0; i < layers.size; i++) {
            // The result is true if the superclass or any layer reports a change; the updatables'
            // results are ignored.
            updated |= layers.items[i].update(delta);
        }
        for (int i = 0; i < updatables.size; i++) {
            updatables.items[i].update(delta);
        }
        return updated;
    }

    /**
     * Called once when all the missions are complete. Override this to
     * handle the completion of all the missions.
     */
    public void onMissionComplete() {
    }

    public boolean hasCompletedMissions() {
        return missionHandler.isMissionComplete();
    }

    public void flushHandlers() {
        missionHandler.clearGameOver();
    }

    public boolean isDragEnabled() {
        return false;
    }

    /**
     * Calculate the cell size based on the maximum cell size
     * as well as the number of columns and rows.
     */
    public final void computeCellSize() {
        // The cell size is the space per column or row, capped by the maximum. With 800 by 600, 8
        // columns and 10 rows this gives 100 and 60; with centerCells both become 60, so the cells
        // stay square.
        cellWidth = Math.min(getWidth() / columnCount, maxCellWidth);
        cellHeight = Math.min(getHeight() / rowCount, maxCellHeight);
        if (centerCells) {
            // Both have to be set
            cellWidth = Math.min(cellWidth, cellHeight);
            cellHeight = cellWidth;
        }
    }

    /** Recompute the bounds occupied by this screen, with a cell width
     * of padding on the left and right. */
    public final void updateBounds() {
        if (bounds == null) {
            return;
        }
        // Extends a cell width beyond the panel on both sides, so the width grows by two cells.
        bounds.x = getLeft() - cellWidth;
        bounds.y = getBottom();
        bounds.width = getWidth() + cellWidth * 2;
        bounds.height = getHeight();
    }

    public final void setupHandlers(Class<? extends MissionHandler>[] missionHandlerClasses,
                               Class<? extends GameOverHandler>[] gameOverHandlers) {
        // Mission and game-over handler classes are registered by class on a fresh GameHandlers; a
        // null array registers none of that kind.
        missionHandler = new GameHandlers(this);
        if (missionHandlerClasses != null) {
            for (Class<? extends MissionHandler> handlerClass : missionHandlerClasses) {
                missionHandler.registerMissionHandler(handlerClass);
            }
        }
        if (gameOverHandlers != null) {
            for (Class<? extends GameOverHandler> gameOverHandler : gameOverHandlers) {
                missionHandler.registerGameOverHandler(gameOverHandler);
            }
        }
    }

    public boolean isBlocked(int pointer) {
        // The pointer is not consulted, so every pointer is blocked alike.
        return missionHandler.isGameOver() || missionHandler.isMissionComplete();
    }

    /**
     * Add a layer to the grid.
     *
     * @param layer      The layer to add
     */
    public void addLayer(GridLayer<? extends GridItem> layer) {
        // Layers that also implement GridTouchListener receive touches as well, in the order they
        // were added.
        layers.add(layer);
        if (layer instanceof GridTouchListener) {
            gridLayers.add((GridTouchListener) layer);
        }
    }

    public float getWorldX(int columnIndex) {
        return getGridLeft() + columnIndex * getCellWidth();
    }

    public void setMaxCellWidth(float maxCellWidth) {
        this.maxCellWidth = maxCellWidth;
        updateLayout();
    }

    /** Search the row and column for the grid item at the given position.
     *
     * @param x screen x position
     * @param y screen y position
     * @param pickradius used to determine successful pick on the item. Used as a fraction of the cell width
     * @return an array of two with the column and row index or null if the coordinate is not on any item
     */
    public int[] findBlockAt(int x, int y, double pickradius) {
        // Screen y counts down from the top, so it is flipped into the bottom-up system the grid
        // uses. Column and row come from floor division by the cell size. The hit counts only if
        // its distance to that cell's centre is below pickradius times cellWidth. Example: grid
        // left 0, cell width 100 and x 250 give column 2 with its centre at 250, so with
        // pickradius 0.5 a touch counts within 50 units.
        y = BaseScreen.getScreenHeight() - y;
        int column = (int) Math.floor((x - getGridLeft()) / (cellWidth + 0.0));
        int row = (int) Math.floor((y - getGridBottom()) / (cellHeight + 0.0));
        // Make sure column and row are valid
        if (column >= 0 && column < columnCount && row >= 0 && row
                < rowCount) {
            //Calculate the distance of the touched position from the center of the cell.
            double touch_length = Vector2.dst(x, y,
                    getGridLeft() + column * cellWidth + cellWidth * 0.5f,
                    getGridBottom() + row * cellHeight + cellHeight * 0.5f);

            if (touch_length < cellWidth * pickradius) {
                gridIndex[0] = column;
                gridIndex[1] = row;
                return gridIndex;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public float getRowY(int rowIndex) {
        return getGridBottom() + rowIndex * getCellHeight();
    }

    /** Maps the row-major cell indices of the word finder back to cells. */
    public BlockIndexer getBlockIndexer() {
        // Created lazily on first request, using the column count.
        if (blockIndexer == null) {
            blockIndexer = new BlockIndexer(columnCount);
        }
        return blockIndexer;
    }

    public GameOverHandler getGameOverHandler(Class<? extends GameOverHandler> gameOverHandlerClass) {
        return missionHandler.findGameOverHandler(gameOverHandlerClass);
    }

    public void notifyStateChanged(GridItem gridItem, ItemState state, ItemState previousState) {
        for (int i = 0; i < itemStateListeners.size; i++) {
            // Listeners are notified in registration order.
            itemStateListeners.items[i].stateChanged(gridItem, state, previousState);
        }
    }

    public void addStateListener(ItemStateListener stateListener) {
        itemStateListeners.add(stateListener);
    }

    public void setMaxCellHeight(float maxCellHeight) {
        this.maxCellHeight = maxCellHeight;
        updateLayout();
    }

    public void addTimer(TimerListener timerListener) {
        timers.add(timerListener);
    }
}

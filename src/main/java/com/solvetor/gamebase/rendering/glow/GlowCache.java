/*
 * Packs rendered images into one or more square framebuffers of maxSize pixels and returns
 * GlowRegion handles to the packed areas. A caller reserves a spot with reserveRect, draws into it
 * between begin and end, then records it with addRegion, which moves the row cursor; addPixmap
 * runs that whole sequence for a Pixmap. begin pauses a drawing parent SpriteBatch and the scissor
 * test, binds the current framebuffer and starts the shared ShaderGroup, and end undoes these in
 * reverse order. When a buffer fills, the cache either moves to another buffer or flags a full
 * wipe for the next begin; renderReset, and update once five buffers are in use, rewind to the
 * first buffer.
 */
package com.solvetor.gamebase.rendering.glow;

import app.game.ScribbleGame;
import game.updates.Updatable;
import app.ui.ShaderGroup;
import app.logging.ErrorReporter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

import java.nio.IntBuffer;
import java.util.HashMap;

public class GlowCache implements Disposable, Updatable {
    /**
     * Gap in pixels kept between packed regions and at the buffer edges.
     */
    private static final int PADDING = 2;

    public ShaderGroup batch;
    public ShapeRenderer shapeRenderer;

    public final Array<GlowRegion> regions = new Array<>();
    public final HashMap<Object, GlowRegion> regionMap = new HashMap<>();
    /**
     * Framebuffers in creation order; bufferIndex selects the one being packed. They survive
     * renderReset and are only disposed by releaseBuffers.
     */
    public final Array<FrameBuffer> buffers = new Array<>(true, 16, FrameBuffer.class);
    /**
     * Buffer bound by the latest begin(), or null outside a begin/end pair.
     */
    public FrameBuffer currentBuffer;
    public int bufferIndex;

    /**
     * Shared result of reserveRect, overwritten by each call; copy it before reserving again.
     */
    public final Rectangle reservedRect = new Rectangle();

    public int maxSize;
    public boolean scissorWasEnabled;
    /**
     * Set by reserveRect when a buffer overflows while wrapOnOverflow is on; the next begin()
     * wipes the cache before binding.
     */
    public boolean needsReset;

    /**
     * When true, an overflowing reserveRect restarts packing in the current buffers; when false,
     * it moves on to another buffer.
     */
    public boolean wrapOnOverflow = true;

    /**
     * Top-left of the next free slot; rowHeight is the y where the next row starts, which is the
     * bottom of the tallest region in the row plus PADDING.
     */
    public float cursorX = PADDING;
    public float cursorY = PADDING;
    public float rowHeight = PADDING;

    public final String name;

    /**
     * The size is capped by queryMaxSize, so a request for 8192 gives at most 4096.
     */
    public GlowCache(String name, int requestedSize) {
        maxSize = queryMaxSize();
        maxSize = Math.min(maxSize, requestedSize);
        this.name = name;

        ScribbleGame.getInstance().addLifecycle(this);
    }

    /**
     * Reads the first int GL reports for GL_MAX_TEXTURE_SIZE and caps it at 4096: a reported 16384
     * gives 4096, a reported 2048 gives 2048. Needs a current GL context.
     */
    public static int queryMaxSize() {
        IntBuffer buffer = BufferUtils.newIntBuffer(16);
        Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer);

        return Math.min(4096, buffer.get());
    }

    /**
     * Sets up a camera whose view spans exactly 0..width and 0..height, so draw coordinates are
     * buffer pixels with y up. Both renderers must already exist; nextBuffer creates them before
     * calling this.
     */
    public final void drawBuffer(FrameBuffer buffer) {
        OrthographicCamera camera = new OrthographicCamera(buffer.getWidth(), buffer.getHeight());
        camera.position.set(buffer.getWidth() * 0.5f, buffer.getHeight() * 0.5f, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);
    }

    /**
     * Returns the buffer at bufferIndex and creates the first one on demand. With force it steps
     * to the next buffer, reusing one kept from before a renderReset or creating one when none is
     * left: with size 3, index 0 moves to 1, while index 2 creates a fourth buffer at index 3.
     */
    public final FrameBuffer nextBuffer(boolean force) {
        // The renderers are created here on first use, and again after dispose() has nulled them.
        if (batch == null) {
            batch = new ShaderGroup();
            shapeRenderer = new ShapeRenderer();
        }

        if (force || buffers.size == 0) {
            if (bufferIndex + 1 >= buffers.size) {
                FrameBuffer buffer;
                try {
                    buffer = createBuffer();
                } catch (Exception ignored) {
                    releaseBuffers();
                    buffer = createBuffer();
                }

                // A new framebuffer's contents are undefined until it is cleared to transparent.
                clearBuffer(buffer);

                buffers.add(buffer);

                drawBuffer(buffer);

                bufferIndex = buffers.size - 1;
            } else {
                bufferIndex++;
            }
        }

        return buffers.items[bufferIndex];
    }

    public ShaderGroup beginCache() {
        return begin(null);
    }

    /**
     * Drops key lookups, clears every buffer to transparent and marks every GlowRegion disposed.
     * The cursor and bufferIndex are left alone; renderReset handles those.
     */
    public final void reset() {
        regionMap.clear();
        redrawAll();
        disposeRegions();
    }

    /**
     * A failure on one buffer is printed, and the remaining buffers are still cleared.
     */
    public final void redrawAll() {
        for (int i = 0; i < buffers.size; ++i) {
            try {
                clearBuffer(buffers.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries RGBA8888, then RGBA4444, then releases all existing buffers and tries RGBA8888 again;
     * only a failure of that last attempt escapes. The logged total counts the new buffer before
     * the caller adds it.
     */
    public final FrameBuffer createBuffer() {
        FrameBuffer buffer;
        try {
            buffer = new FrameBuffer(Pixmap.Format.RGBA8888, getWidth(), getHeight(), false);
        } catch (Exception ignored) {
            try {
                buffer = new FrameBuffer(Pixmap.Format.RGBA4444, getWidth(), getHeight(), false);
            } catch (Exception ignored2) {
                releaseBuffers();
                buffer = new FrameBuffer(Pixmap.Format.RGBA8888, getWidth(), getHeight(), false);
            }
        }

        Gdx.app.log("DynamicTextureCache", "Frame buffer '" + name + "' created. Total buffers = " + (buffers.size + 1));

        // Linear filtering smooths regions that are drawn at other than 1:1 scale.
        buffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return buffer;
    }

    /**
     * Regions are marked disposed and the cursor and index rewound through renderReset before the
     * buffers are disposed and removed, so a later nextBuffer starts again from an empty list.
     */
    public void releaseBuffers() {
        regionMap.clear();
        renderReset(null);

        for (int i = 0; i < buffers.size; ++i) {
            try {
                buffers.get(i).dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        buffers.clear();
    }

    public final void disposeRegions() {
        for (int i = 0; i < regions.size; ++i) {
            regions.get(i).markDisposed();
        }

        regions.clear();
    }

    /**
     * Re-applies GL_SCISSOR_TEST when begin() found it set. If begin() saved a SpriteBatch, this calls its
     * begin(), clears the field and returns it for the next begin(); otherwise it returns null.
     */
    public SpriteBatch end() {
        // The batch is flushed before the framebuffer is unbound, so its pending sprites land in
        // the buffer.
        batch.end();

        // Not forced, so this returns the buffer begin() bound rather than advancing to another
        // one.
        nextBuffer(false).end();

        currentBuffer = null;

        if (scissorWasEnabled) {
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        }

        SpriteBatch previousBatch = parentBatch;

        if (previousBatch != null) {
            previousBatch.begin();
            parentBatch = null;
        }

        return previousBatch;
    }

    public FrameBuffer getBuffer() {
        return currentBuffer;
    }

    public int getHeight() {
        return maxSize;
    }

    /**
     * Index 4 or higher, meaning five or more buffers in use, triggers a full wipe back to the
     * first buffer. Always returns false.
     */
    @Override
    public boolean update(float delta) {
        if (bufferIndex >= 4) {
            renderReset(null);
        }

        return false;
    }

    public int getWidth() {
        return maxSize;
    }

    public final void resetCursor() {
        cursorX = PADDING;
        cursorY = PADDING;
        rowHeight = PADDING;
    }

    /**
     * Keeps a margin of 2 * PADDING at the right and bottom. With maxSize 2048, width +
     * paddingLeft + paddingRight may reach 2044.
     */
    public boolean canFit(float width, float height, float paddingLeft, float paddingTop, float paddingBottom, float paddingRight) {
        return width + paddingLeft + paddingRight <= getWidth() - PADDING * 2 && height + paddingTop + paddingBottom <= getHeight() - PADDING * 2;
    }

    /**
     * Does not check free space, so reserveRect must come first. Texture coordinates are pixel
     * edges divided by the buffer size: with maxSize 1024, x 2 and a padded width of 126, u is
     * 2/1024 ≈ 0.002 and u2 is 128/1024 = 0.125. A non-null key makes the region findable through
     * getRegion, and a repeated key replaces the earlier entry.
     */
    public GlowRegion addRegion(Object key, float x, float y, float srcWidth, float srcHeight, float paddingLeft, float paddingTop, float paddingBottom, float paddingRight) {
        FrameBuffer currentBuffer = nextBuffer(false);

        GlowRegion region = new GlowRegion(currentBuffer.getColorBufferTexture(),
                x / getWidth(),
                y / getHeight(),
                (x + srcWidth + paddingRight + paddingLeft) / getWidth(),
                (y + srcHeight + paddingTop + paddingBottom) / getHeight(), paddingLeft, paddingRight, paddingTop, paddingBottom);
        // Framebuffer textures hold their rows bottom-up, so without this vertical flip the region
        // would draw upside down.
        region.flip(false, true);

        regions.add(region);

        // Moves past the padded width plus the PADDING gap.
        cursorX += srcWidth + paddingRight + paddingLeft + PADDING;

        // The row's bottom grows to fit the tallest region placed in it, plus the gap.
        rowHeight = Math.max(rowHeight, cursorY + srcHeight + paddingBottom + paddingTop + PADDING);

        if (key != null) {
            regionMap.put(key, region);
        }

        return region;
    }

    /**
     * Picks a top-left corner for a width-by-height area without claiming it; only addRegion moves
     * the cursor, so two reserves in a row return the same spot. The padding arguments count
     * toward the fit tests but are not added to the returned size.
     */
    public Rectangle reserveRect(float width, float height, float paddingLeft, float paddingTop, float paddingBottom, float paddingRight) {
        float paddedHeight = height + PADDING + paddingTop + paddingBottom;

        // not enough room left in this row: start a new one
        if (width + PADDING + paddingRight + paddingLeft > getWidth() - cursorX) {
            // With maxSize 1024 and cursorX 900, a 200-wide request needs 202 > 124 and wraps to a
            // new row.
            cursorX = PADDING;
            cursorY = rowHeight;
            // The new row starts at the unpadded height; addRegion raises it to the padded height
            // plus the gap.
            rowHeight = cursorY + height;
        }

        // On overflow the cache either flags a wipe for the next begin() or moves to another
        // buffer; in both cases placement restarts at the top-left.
        if (paddedHeight > getHeight() - cursorY) {
            if (wrapOnOverflow) {
                needsReset = true;
            } else {
                nextBuffer(true);
            }
            resetCursor();
        }

        reservedRect.set(cursorX, cursorY, width, height);

        return reservedRect;
    }

    public GlowRegion getRegion(Object key) {
        return regionMap.get(key);
    }

    public GlowRegion addRegion(Object key, Rectangle rect) {
        return addRegion(key, rect.x, rect.y, rect.width, rect.height, 0, 0, 0, 0);
    }

    /**
     * Returns null when the texture upload fails, and the reserved space then stays free. The
     * temporary texture is disposed right after drawing because the framebuffer now holds the
     * pixels.
     */
    public GlowRegion addPixmap(SpriteBatch batch, String key, Pixmap pixmap) {
        Rectangle rect = reserveRect(pixmap.getWidth(), pixmap.getHeight(), 0, 0, 0, 0);

        GlowRegion textureRegion = null;
        Texture texture = null;
        try {
            texture = new Texture(pixmap);
        } catch (Exception e) {
            ErrorReporter.handle(e, false);
        }

        if (texture != null) {
            begin(batch);

            // The default shader keeps a shader left on the shared batch by an earlier pass from
            // altering the copy.
            this.batch.setShader(null);

            this.batch.draw(texture, rect.x, rect.y, pixmap.getWidth(), pixmap.getHeight());

            end();

            texture.dispose();

            textureRegion = addRegion(key, rect.x, rect.y, pixmap.getWidth(), pixmap.getHeight(), 0, 0, 0, 0);
        }

        return textureRegion;
    }

    /**
     * Wipes the cache and rewinds to the first buffer and the top-left corner. A SpriteBatch whose isDrawing() is
     * true gets end() before and begin() after.
     */
    public void renderReset(SpriteBatch batch) {
        boolean wasBatchDrawing = batch != null && batch.isDrawing();
        if (wasBatchDrawing) {
            batch.end();
        }

        reset();
        resetCursor();
        // The buffers are kept, so later nextBuffer(true) calls reuse them in order before
        // creating new ones.
        bufferIndex = 0;

        if (wasBatchDrawing) {
            batch.begin();
        }
    }

    /**
     * The renderers are disposed and nulled; a later nextBuffer would create new ones.
     */
    @Override
    public void dispose() {
        releaseBuffers();

        if (batch != null) {
            batch.dispose();
            batch = null;
        }

        if (shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
    }

    /**
     * An enabled scissor box limits glClear, so the test is switched off for the clear and
     * restored afterwards.
     */
    public final void clearBuffer(FrameBuffer buffer) {
        buffer.begin();

        boolean scissorsEnabled = Gdx.gl20.glIsEnabled(GL20.GL_SCISSOR_TEST);

        if (scissorsEnabled) {
            Gdx.gl20.glDisable(GL20.GL_SCISSOR_TEST);
        }

        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        buffer.end();

        if (scissorsEnabled) {
            Gdx.gl20.glEnable(GL20.GL_SCISSOR_TEST);
        }
    }

    /**
     * SpriteBatch paused by begin() and resumed by end(); null when there is none.
     */
    public SpriteBatch parentBatch;

    /**
     * Keeps the passed SpriteBatch only when its isDrawing() is true; end() later calls begin() on it and returns it.
     */
    public ShaderGroup begin(SpriteBatch parent) {
        if (parent != null && parent.isDrawing()) {
            parentBatch = parent;
        }

        SpriteBatch prevBatch = parentBatch;
        if (prevBatch != null) {
            // The parent is ended before the framebuffer is bound, so its queued sprites go to the
            // previous target.
            prevBatch.end();
        }

        // Saved so that end() can restore it.
        scissorWasEnabled = Gdx.gl20.glIsEnabled(GL20.GL_SCISSOR_TEST);

        if (scissorWasEnabled) {
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }

        // Deferred wipe requested by an overflowing reserveRect; the cursor was already rewound
        // there.
        if (needsReset) {
            reset();
            needsReset = false;
        }

        // On first use this also creates the batch and the first buffer.
        currentBuffer = nextBuffer(false);
        currentBuffer.begin();

        // A pass left open is ended so that begin() starts a fresh one.
        if (batch.isDrawing()) {
            batch.end();
        }

        batch.begin();

        return batch;
    }
}

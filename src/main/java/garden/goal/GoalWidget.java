/*
 * Shows an objective's image with the count still left, and animates progress as points arrive
 * after a delay. addProgress queues points in the ticker, and each update drains the finished
 * items into points. From there it moves the progress tween toward points/goal, lowers the
 * displayed count and restarts the pulse. Painting draws a shadowed image as the background, a
 * glow halo while the pulse is above zero, and the remaining number as text. Size is recomputed on
 * resize only when the window size differs from the one last recorded.
 */
package garden.goal;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import com.solvetor.gamebase.rendering.glow.GlowRenderer;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.motion.Tween;
import app.format.FormattedInt;
import app.grid.timer.DelayedItemQueue;
import app.cache.CacheRegistry;
import app.balloon.objectives.ObjectiveRegistry;
import app.balloon.styles.BalloonStyles;
import app.ixdera.IxdeRaAssets;
import com.solvetor.gamebase.controls.base.GameContext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * A goal or objective that is part of the UI, showing how much of it is left
 */
public class GoalWidget extends BaseControl implements ControlOwner {
    public final String imageName;
    public final int goal;
    public int points;
    /**
     * Moved toward the fraction points/goal in update; it is registered as an updatable in the
     * constructor.
     */
    public Tween progressBar = new Tween(0, 1f);
    /**
     * Window size seen at the last resize; both start at 0, so the first screenResized sizes the
     * widget unless the window itself reports zero.
     */
    public int lastWidth, lastHeight;
    public GlowRegion region;
    public FormattedInt remaining = new FormattedInt();
    /**
     * Delayed point grants added by addProgress and drained in update; also registered as an
     * updatable.
     */
    public DelayedItemQueue ticker = new DelayedItemQueue();
    /**
     * Set to 1 whenever points land and lowered by the frame delta in every update; the halo is
     * drawn only while it is positive.
     */
    public float pulse = 0; // size pulsing

    public GoalWidget(GameContext parent, String imageName, int goal) {
        super(parent);
        this.imageName = imageName;
        this.goal = goal;
        // The displayed count starts at the full goal and is only lowered in update.
        this.remaining.value = goal;
        this.registerUpdatable(this.progressBar);
        this.registerUpdatable(this.ticker);
    }

    public int getRemaining() {
        // Subtracts the number of items still waiting in the ticker, so queued grants already
        // count as done: remaining 10 with two pending items gives 8.
        return this.remaining.value - this.ticker.pendingCount();
    }

    public String getLabel() {
        return this.imageName;
    }

    public boolean isComplete() {
        // Points can go past the goal; the objective stays complete once reached.
        return this.points >= this.goal;
    }

    @Override
    public void paint(ShaderGroup batch, float time) {
        this.drawBadge(batch);
    }

    @Override
    public void paintBackground(ShaderGroup batch) {
        // Shadow pass: a translucent black copy shifted right and down, then the full-colour image
        // on top of it.
        batch.setColor(0, 0, 0, 0.3f);
        this.drawAt(batch, BaseScreen.toPixelSize(0.003f), -BaseScreen.toPixelSize(0.006f));
        batch.setColor(Color.WHITE);
        this.drawAt(batch, 0, 0);
    }

    public final void drawAt(ShaderGroup batch, float dx, float dy) {
        TextureRegion texture = ObjectiveRegistry.getTexture(batch, this.imageName);
        // The height comes from scaling the texture to the widget's width.
        float w = this.getWidth(), h = BaseScreen.scaleToWidth(w, texture);
        batch.draw(texture, this.getScreenLeft() + dx, this.getScreenBottom() + dy, w, h);
    }

    @Override
    public void paintText(ShaderGroup batch, float time) {
        String text = this.remaining.toString();
        BalloonStyles.highlightStyle.build();
        // The layout is used only for its height, to place the text: widget height 100 and text
        // height 20 give bottom + 20 + 80 * 0.65 = bottom + 72.
        GlyphLayout layout = BalloonStyles.highlightStyle.getOwner().layoutWithinWidth(text, this.getWidth() * 0.9f);

        IxdeRaAssets.getInstance().goalLabel.draw(batch,
                text, this.getScreenLeft(),
                this.getScreenBottom() + layout.height + (this.getHeight() - layout.height) * 0.65f,
                        this.getWidth(), Align.center, false, true);
    }

    @Override
    public void preparePaintBackground() {
        // The returned texture is discarded; only the lookup is wanted here.
        ObjectiveRegistry.getTexture(null, this.imageName);
    }

    @Override
    public void screenResized() {
        super.screenResized();

        if(lastHeight != Gdx.graphics.getHeight() || lastWidth != Gdx.graphics.getWidth()) {
            // Width is a fixed fraction of the screen, and the height follows the texture at that
            // width.
            this.setWidth(BaseScreen.toPixelSize(0.095f));
            this.setHeight(BaseScreen.scaleToWidth(this.getWidth(), ObjectiveRegistry.getTexture(null, this.imageName)));
            lastWidth = Gdx.graphics.getWidth();
            lastHeight = Gdx.graphics.getHeight();
        }
    }

    @Override
    public boolean update(float delta) {
        // Each pass takes the next finished value, and the loop stops once one is zero or less.
        float lastTicked = this.ticker.lastCompleted();

        this.pulse -= delta;
        while(lastTicked > 0) {
            // The value is rounded to whole points. With goal 10, points 4 and a value of 3:
            // points become 7, the bar heads to 0.7 and remaining shows 3. Points of 12 leave
            // remaining at 0 while the bar target is 1.2.
            this.points += Math.round(lastTicked);
            this.progressBar.moveTo((float)this.points / (float)this.goal);
            this.remaining.value = Math.max(this.goal - this.points, 0);
            lastTicked = this.ticker.lastCompleted();
            this.pulse = 1;
        }

        return super.update(delta);
    }

    public void addProgress(int points, float delay) {
        // Points show up only after the delay, but getRemaining counts them at once.
        this.ticker.enqueueTimers(delay, points);
    }

    public final void drawBadge(ShaderGroup batch) {
        // The glow region is fetched again from the game cache when it is missing or disposed.
        if(region == null || region.isDisposed()) {
            region = CacheRegistry.getTexture("game").getRegion(this.imageName);
        }

        float w = this.getWidth(), h = BaseScreen.scaleToWidth(w, ObjectiveRegistry.getTexture(batch, this.imageName));

        // no cached glow yet: render the image into the glow cache and build it
        if(region == null) {
            // The image is drawn into the renderer's primary target at the computed bounds before
            // createGlow builds the region from that drawing.
            TextureRegion texture = ObjectiveRegistry.getTexture(batch, this.imageName);
            GlowRenderer renderer = GlowRenderer.getInstance();
            Rectangle bounds = renderer.computeBounds(w, h);
            ShaderGroup writer = renderer.beginPrimary(batch);
            writer.setShader(null);
            writer.draw(texture, bounds.x, bounds.y, bounds.width, bounds.height);
            region = renderer.createGlow(imageName, "game", 3, 0.7f, 3);
        }

        // glow halo that fades and scales with the pulse
        if(pulse > 0) {
            // Colour and alpha both equal the pulse, so the halo fades as the pulse falls. It is
            // centred on the widget and scaled about its own centre: pulse 1 gives scale 1.05,
            // pulse 0.5 gives alpha 0.5 and scale 1.025.
            batch.setColor(pulse, pulse, pulse, pulse);
            batch.draw(region, this.getScreenLeft() + (this.getWidth()-region.getRegionWidth()) * 0.5f, this.getScreenBottom() + (this.getHeight()-region.getRegionHeight()) * 0.5f,
                    region.getRegionWidth() * 0.5f, region.getRegionHeight() * 0.5f, region.getRegionWidth(), region.getRegionHeight(),
                    1 + pulse * 0.05f, 1 + pulse * 0.05f, 0);
            // The white colour is restored so later draws on the batch are not tinted.
            batch.setColor(Color.WHITE);
        }
    }
}

package app.ui.dialogs;

import app.ui.ShaderGroup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import com.solvetor.gamebase.controls.base.ControlContainer;
import com.solvetor.gamebase.controls.base.ControlPanel;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.controls.base.Scrollable;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * A panel whose content (its entries and the controls it holds) is drawn shifted by the scroll
 * position and can be dragged between the scroll limits. With clipping set, the content is cut
 * to the panel less its padding.
 */
public class ScrollPanel extends ControlPanel implements GameContext, Scrollable
{
    public final ControlContainer container = new ControlContainer(this);

    /** Content is drawn at x - scrollX and y - scrollY. */
    public float scrollX;
    public float scrollY;
    /** scrollX stays between scrollStartX and scrollMinX. */
    public float scrollStartX;
    public float scrollMinX;
    /** scrollY stays between scrollMinY and scrollLimitY. */
    public float scrollMinY;
    public float scrollLimitY;
    /** Added to scrollY when the content is drawn. */
    public float topOffset;
    /** How far the content reaches below the panel's bottom, as a negative height. */
    public float contentHeight;
    /** Set when the content changed; the next update takes the scroll limit from contentHeight. */
    public boolean needsLayout;
    public boolean vertical = true;
    public boolean horizontal = false;
    public boolean clipping = false;

    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    public float spacing;

    private boolean dragging;
    private int lastX;
    private int lastY;

    private boolean contentStarted;
    private boolean clipped;
    private final Matrix4 savedTransform = new Matrix4();
    private final Matrix4 contentTransform = new Matrix4();
    private final Rectangle clipArea = new Rectangle();
    private final Rectangle scissors = new Rectangle();

    /**
     * Sizes above 1 are in pixels, and sizes of 1 or less are relative to the screen's short
     * side.
     */
    public ScrollPanel(GameContext parent, NinePatchSet skin, float width, float height)
    {
        super(parent);
        this.skin = skin;
        setWidth(width > 1 ? width : BaseScreen.toPixelSize(width));
        setHeight(height > 1 ? height : BaseScreen.toPixelSize(height));
    }

    @Override
    public ControlContainer getContainer()
    {
        return container;
    }

    @Override
    public boolean allowUpdates()
    {
        return true;
    }

    @Override
    public boolean isFixedLayout()
    {
        return false;
    }

    @Override
    public float getScrollX()
    {
        return scrollX;
    }

    @Override
    public float getScrollY()
    {
        return scrollY + topOffset;
    }

    public void setPadding(float padding)
    {
        setPadding(padding, padding, padding, padding);
    }

    public void setPadding(float left, float top, float right, float bottom)
    {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setSpacing(float spacing)
    {
        this.spacing = spacing;
    }

    /**
     * Brings the scroll position back within the limits after the panel or its content changed
     * size.
     */
    public void setComponentSizes()
    {
        scrollX = MathUtils.clamp(scrollX, Math.min(scrollStartX, scrollMinX), Math.max(scrollStartX, scrollMinX));
        scrollY = MathUtils.clamp(scrollY, Math.min(scrollMinY, scrollLimitY), Math.max(scrollMinY, scrollLimitY));
    }

    @Override
    public boolean update(float delta)
    {
        boolean changed = super.update(delta);
        if (needsLayout)
        {
            needsLayout = false;
            scrollMinY = Math.min(contentHeight - paddingBottom, scrollLimitY);
            setComponentSizes();
            changed = true;
        }
        return changed;
    }

    /**
     * Draws the skin, then starts the shifted (and clipped) content, which finishedPainting ends.
     */
    @Override
    public void paint(ShaderGroup batch, float delta)
    {
        super.paint(batch, delta);
        beginContent(batch);
        paintContent(batch, delta);
    }

    public void paintContent(ShaderGroup batch, float delta)
    {
        paintEntries(batch, delta);
    }

    /**
     * Draws what the panel shows besides its controls.
     */
    protected void paintEntries(ShaderGroup batch, float delta)
    {
    }

    @Override
    public void finishedPainting(ShaderGroup batch, float delta)
    {
        endContent(batch);
    }

    private void beginContent(ShaderGroup batch)
    {
        if (contentStarted)
        {
            return;
        }
        contentStarted = true;
        savedTransform.set(batch.getTransformMatrix());
        clipped = false;
        if (clipping && screen != null && screen.getCamera() != null)
        {
            batch.flush();
            clipArea.set(getScreenLeft() + paddingLeft, getScreenBottom() + paddingBottom,
                    getWidth() - paddingLeft - paddingRight, getHeight() - paddingBottom - paddingTop);
            ScissorStack.calculateScissors(screen.getCamera(), savedTransform, clipArea, scissors);
            clipped = ScissorStack.pushScissors(scissors);
        }
        batch.setTransformMatrix(contentTransform.set(savedTransform).translate(-getScrollX(), -getScrollY(), 0));
    }

    private void endContent(ShaderGroup batch)
    {
        if (!contentStarted)
        {
            return;
        }
        contentStarted = false;
        batch.setTransformMatrix(savedTransform);
        if (clipped)
        {
            batch.flush();
            ScissorStack.popScissors();
            clipped = false;
        }
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
        if (pointer != 0)
        {
            return false;
        }
        dragging = true;
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
        if (!dragging || pointer != 0)
        {
            return false;
        }
        // Touch y grows downward, so a drag upwards lowers scrollY and lifts the content.
        if (horizontal)
        {
            scrollX -= x - lastX;
        }
        if (vertical)
        {
            scrollY += y - lastY;
        }
        lastX = x;
        lastY = y;
        setComponentSizes();
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
        if (pointer == 0)
        {
            dragging = false;
        }
        return true;
    }
}

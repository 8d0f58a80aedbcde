/*
 * Draws a scrollable strip of leaderboard rows, each with a background, user image, rank icon,
 * score text and name, either beside a dialog or alone across the screen. screenResized derives
 * margins, icon and row sizes, then sizes the strip and its scroll limits from the orientation and
 * the dialog. When isVertical is true or there is no dialog, rows advance along x; otherwise they
 * stack downwards in y. layoutAroundDialog slides the strip with the dialog's open or close
 * movement, and the control hides itself whenever there are no entries.
 */
package app.ui.dialogs;

import com.solvetor.backendshared.objects.LeaderboardEntry;
import com.solvetor.gamebase.controls.base.GameContext;
import app.game.ScribbleGame;
import app.tweaks.Leaderboards;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import app.ui.text.TextLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * Subclasses supply the row textures and label styles through setupControls.
 */
public abstract class LeaderboardControl extends ScrollPanel
{
    protected float rowHeight;
    private float iconSize;
    private float innerIconSize;
    private float textWidth;
    private float margin;

    protected TextureRegion[] topRankIcons;
    protected TextureRegion rowBackground;
    protected TextureRegion defaultRankIcon;
    /**
     * Null means the strip stands alone, full screen width and never drawn by paint's dialog path.
     */
    protected final Dialog dialog; // used to calculate sizes and position
    protected TextLabel.Config rankLabelStyle;
    protected TextLabel.Config scoreFont;
    protected TextLabel.Config nameFont;
    protected Array<LeaderboardEntry> entries;

    private boolean drawEnabled = true;
    private boolean compact = false;

    public LeaderboardControl(GameContext context, NinePatchSet skin, Array<LeaderboardEntry> leaderboard, Dialog dialog)
    {
        super(context, skin, 1, 1);

        // Runs before dialog and entries are assigned, so implementations see both as null.
        setupControls();

        this.dialog = dialog;
        entries = leaderboard;
        initialise();
        layoutAroundDialog();

        // Deferred to the application thread so the reordering happens after this constructor has
        // finished.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run()
            {
                moveBehindControl(dialog);
            }
        });
    }

    /**
     * Builds the entries from the named leaderboard before delegating.
     */
    public LeaderboardControl(GameContext context, NinePatchSet skin, String leaderboardName, Dialog dialog)
    {
        this(context, skin, Leaderboards.buildLeaderboard(leaderboardName), dialog);
    }

    protected abstract void setupControls();

    /**
     * Only visibility is refreshed here; scroll limits are recomputed in initialise and
     * screenResized.
     */
    public void loadEntries(String leaderboardName)
    {
        entries = Leaderboards.buildLeaderboard(leaderboardName);
        updateVisibility();
    }

    /**
     * Compact forces the row-along-x layout even in landscape and, through screenResized, zeroes
     * the first and third padding values.
     */
    public void setCompact(boolean enabled)
    {
        this.compact = enabled;
        screenResized();
    }

    /**
     * In the stacked layout rows are indented by one and a half margins.
     */
    private float getRowStartX()
    {
        if (isVertical() == true)
        {
            return getScreenLeft();
        }
        else
        {
            return getScreenLeft() + margin * 1.5f;
        }
    }

    protected float getListTop()
    {
        return getScreenTop() - BaseScreen.toPixelSize(0.03F);
    }

    protected float getSizeRatio()
    {
        if (isVertical() == true)
        {
            return 0.28f;
        }
        return 0.5f;
    }

    protected boolean isVertical()
    {
        return BaseScreen.isLandscape() == false || compact;
    }

    /**
     * Starts scrolled at scrollStartX, which the row-along-x layout sets to minus one margin.
     */
    @Override
    public void initialise()
    {
        super.initialise();

        updateSize();
        updateVisibility();
        updateScrollLimits();

        scrollX = scrollStartX;
    }

    /**
     * Call repeatedly while the dialog moves; ratio runs 0 to 1 when opening and 1 to 0 when
     * closing.
     */
    public void layoutAroundDialog()
    {
        if (dialog == null)
        {
            return;
        }

        float ratio;

        if (dialog.isClosing() == true)
        {
            ratio = 1f - dialog.getMovementProgress();
        }
        else
        {
            ratio = dialog.getMovementProgress();
        }

        // Landscape slides left by up to 87% of its width, centred vertically on the dialog; width
        // 400 at ratio 0.5 gives left -174.
        if (BaseScreen.isLandscape() == true)
        {
            setLeft(-(getWidth() * ratio) * 0.87f);
            setBottom((dialog.getHeight() - getHeight()) * 0.5f);
        }
        else
        {
            // Portrait centres horizontally and rises with ratio; at ratio 1 the bottom sits at
            // dialog height minus 13% of the strip height.
            float yOffset = ratio * getHeight();
            setLeft((dialog.getWidth() - getWidth()) * 0.5f);
            setBottom(dialog.getHeight() - getHeight() + yOffset * 0.87f);
        }
    }

    @Override
    public void paintChildren(ShaderGroup batch, float parentAlpha)
    {
        if (drawEnabled == true)
        {
            super.paintChildren(batch, parentAlpha);
        }
    }

    /**
     * Calls the inherited paint directly, skipping this class's paint override, which draws
     * nothing when a dialog is attached.
     */
    public void paintAll(ShaderGroup batch, float parentAlpha)
    {
        super.paint(batch, parentAlpha);
        finishedPainting(batch, parentAlpha);
    }

    /**
     * Null entries leave the previous limits untouched.
     */
    protected void updateScrollLimits()
    {
        if (entries == null)
        {
            return;
        }

        if (isVertical() == true)
        {
            scrollStartX = -margin;

            // Landscape shows three rows before scrolling, portrait two.
            int visibleRows = BaseScreen.isLandscape() ? 3 : 2;

            // With rowHeight 100 in landscape, 10 entries give 700; two entries give -100, so the
            // floor of -margin wins.
            scrollMinX = Math.max(entries.size * rowHeight - rowHeight * visibleRows, scrollStartX);
            scrollMinY = 0;
        }
        else
        {
            scrollMinX = 0;
            // With 10 rows of 100 and height 450 this is -550, unless scrollLimitY is lower.
            scrollMinY = Math.min(-(entries.size * rowHeight) + getHeight(), scrollLimitY);
        }
    }

    /**
     * Three cases: no dialog spans the screen width at a fixed height; the row-along-x layout
     * takes 92% of the dialog width; the stacked layout takes 90% of the dialog height.
     */
    protected void updateSize()
    {
        if (dialog == null)
        {
            setWidth(BaseScreen.getScreenWidth());
            setHeight(BaseScreen.toPixelSize(0.22F));
            vertical = true;
            horizontal = false;
        }
        else if (isVertical() == true)
        {
            setHeight(BaseScreen.toPixelSize(getSizeRatio()));
            setWidth(dialog.getWidth() * 0.92f);
            vertical = true;
            horizontal = false;
            scrollY = 0;
        }
        else
        {
            setWidth(BaseScreen.toPixelSize(getSizeRatio()));
            setHeight(dialog.getHeight() * 0.9f);
            vertical = false;
            horizontal = true;
            scrollX = 0;
        }

        setComponentSizes();
    }

    private void updateVisibility()
    {
        setVisible(entries != null && entries.size > 0);
    }

    /**
     * The score text shows the entry's own rank field, while drawRank numbers by list position.
     */
    private void drawRow(SpriteBatch batch, float x, float y, int index)
    {
        LeaderboardEntry entry = entries.get(index);

        drawRank(batch, x, y, index);

        //draw position
        TextLabel label = scoreFont.build();
        String display = Integer.toString(entry.rank);
        label.configure(scoreFont);
        label.layoutWithinWidth(display, textWidth);
        label.draw(batch, display, x + iconSize * 1.1f, y - iconSize * 0.05f);

        //draw name
        label = nameFont.build();
        label.layoutWithinWidth(entry.name, textWidth);
        label.draw(batch, entry.name, x + iconSize * 1.1f, y - iconSize * 0.57f);

        // Leaves the batch on the default shader for the draws that follow.
        batch.setShader(null);
    }

    protected void paintRows(ShaderGroup batch)
    {
        float x = getRowStartX();
        float y = getListTop();

        for (int i = 0; i < entries.size; i++)
        {
            // Off-screen rows are skipped but still advance x or y; the upper bound lets a row
            // start up to one and a half icon sizes above the top.
            if (x - scrollX + rowHeight > getScreenLeft() && x - scrollX < getScreenRight() && y - scrollY > getScreenBottom() && y - scrollY < getScreenTop() + iconSize * 1.5f)
            {
                batch.draw(rowBackground, x, y - iconSize, iconSize, iconSize);

                // Positions 0 to 2 take topRankIcons, so that array needs three regions once there
                // are three entries.
                TextureRegion rankIcon = i <= 2
                        ? topRankIcons[i]
                        : defaultRankIcon;

                LeaderboardEntry entry = entries.get(i);

                // Looks up the image by the entry's user id through the user manager, passing the
                // batch along.
                TextureRegion icon = ScribbleGame.userManager.getUserImage(entry.facebookId, batch);
                batch.draw(icon, x + iconSize * 0.1F, y - iconSize * 0.88F, iconSize * 0.8f, iconSize * 0.8f);

                batch.draw(rankIcon, x + (iconSize - innerIconSize) * 0.5F, y - iconSize - innerIconSize * 0.3f, innerIconSize, innerIconSize);
                drawRow(batch, x, y, i);
            }

            if (isVertical() == true || dialog == null)
            {
                x += rowHeight;
            }
            else
            {
                y -= rowHeight;
            }
        }
    }

    @Override
    protected void paintEntries(ShaderGroup batch, float parentAlpha)
    {
        paintRows(batch);
    }

    /**
     * Only rows from the fourth on get a number, index + 1, centred over the icon by its measured
     * width; index 3 draws "4".
     */
    private void drawRank(SpriteBatch batch, float x, float y, int index)
    {
        if (index > (2))
        {
            //draw rank
            TextLabel rankText = rankLabelStyle.build();
            rankText.configure(rankLabelStyle);
            int value = index + 1;
            String rankValue = Integer.toString(value);
            float rankSize = rankText.layoutUnwrapped(rankValue).width;
            rankText.configure(rankLabelStyle);
            rankText.draw(batch, Integer.toString(value), x + (iconSize - rankSize) * 0.5f, y - iconSize * 0.75f);
        }
    }

    @Override
    public void paint(ShaderGroup batch, float parentAlpha)
    {
        // Without a dialog the inherited paint runs with parentAlpha 0 instead of the value passed
        // in.
        if (dialog == null)
        {
            super.paint(batch, 0);
        }
    }

    @Override
    public void screenResized()
    {
        super.screenResized();

        margin = BaseScreen.toPixelSize(0.01F);
        // Compact mode zeroes the first and third padding values; the second and fourth always
        // stay one margin.
        setPadding(compact ? 0 : margin, margin, compact ? 0 : margin, margin);

        iconSize = BaseScreen.toPixelSize(0.16F);
        innerIconSize = iconSize * 0.5F;

        updateSize();

        // Stacked rows are 0.26 units tall with text filling the strip width beside the icon;
        // otherwise rows are 0.38 units wide and text fits inside the row after the icon.
        if (isVertical() == false && dialog != null)
        {
            rowHeight = BaseScreen.toPixelSize(0.26f);
            textWidth = getWidth() - iconSize * 1.8f;
        }
        else
        {
            rowHeight = BaseScreen.toPixelSize(0.38f);
            textWidth = rowHeight * 0.90f - iconSize;
        }

        updateScrollLimits();

        if (dialog != null)
        {
            dialog.screenResized();
        }

        updateScrollLimits();
    }

    @Override
    public void setBottom(float value)
    {
        super.setBottom(value);
    }

    @Override
    public void setLeft(float value)
    {
        super.setLeft(value);
    }

    @Override
    public boolean update(float delta)
    {
        return super.update(delta);
    }
}

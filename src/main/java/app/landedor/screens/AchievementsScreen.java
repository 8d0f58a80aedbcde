/*
 * Shows achievements as horizontal pages, one page per achievement group, each with a header card
 * over a staggered grid of achievement items. The constructor calls buildGroups, which fills the
 * groups through addGroup and addGroupHeader, sets the page count and lays everything out while
 * layout is frozen. resize sets padding and lays the pages out again. updateState re-places the
 * back button, scroll panel and headers against the current offsetX/offsetY on each update. The
 * back button and the BACK and DPAD_LEFT keys lead back to MenuScreen.
 */
package app.landedor.screens;

import app.base.achievements.BaseAchievement;
import app.game.ScribbleGame;
import app.garden.ui.items.AchievementCard;
import app.garden.ui.items.AchievementItem;
import app.i18n.Localization;
import app.screens.PagedScreen;
import app.ui.ShaderGroup;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.overlay.BlendedImage;
import app.ui.text.ShadowLabel;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

public class AchievementsScreen extends PagedScreen
{
    /**
     * Translated once, when the class loads, and drawn as the centred screen title in drawScene.
     */
    public static final String TITLE = Localization.translate("title-ACHIEVEMENTS");
    /**
     * Shared style; drawScene builds a fresh label from it on every frame.
     */
    public static final ShadowLabel.ShadowConfig headerStyle = ShadowLabel.create(
            IxdeRaAssets.getInstance().headerFont,
            IxdeRaAssets.getInstance().titleFont,
            0.075f,
            0,
            new Color(0xFFF668FF),
            new Color(0xFF7EB7FF),
            new Color(0x442204FF),
            0, -0.1f,
            0.2f,
            new Color(0x442204FF));

    /**
     * One inner array per page; the index matches groupHeaders and the page index used in
     * layoutAchievements.
     */
    public Array<Array<AchievementItem>> groups;
    public PressableControl backButton;
    public Array<AchievementCard> groupHeaders;
    public final BlendedImage scrollPanel;
    public float padding;

    public AchievementsScreen(ScribbleGame parent)
    {
        super(parent);
        topMargin = BaseScreen.toPixelSize(0.3f);

        IxdeRaAssets assets = IxdeRaAssets.getInstance();

        addEffect(new BlendedImage(this, assets.headerImage));

        float backSize = 0.12f;

        backButton = new PressableControl(this,
                assets.backButtonTexture, backSize);

        backButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                goBack(AchievementsScreen.this);
                return true;
            }
        });
        backButton.forcePaintText = true;

        // Must exist before buildGroups, because addGroupHeader appends to it.
        groupHeaders = new Array<AchievementCard>();
        buildGroups();

        // Its height matches the topMargin set above, so the panel covers the reserved top strip.
        scrollPanel = new BlendedImage(this, assets.scrollFrame, getWidth2(), BaseScreen.toPixelSize(0.3f));
        scrollPanel.setTop(getTop());
        scrollPanel.forcePaintText = true;
        addEffect(scrollPanel);

        setSnapToPage(true);
        verticalEnabled = true;
        addControl(backButton);
    }

    public static void goBack(AchievementsScreen parent)
    {
        parent.returnToMenu();
    }

    public final void buildGroups()
    {
        groups = new Array<Array<AchievementItem>>();

        // Items and headers are added while layout is frozen; unlockLayout(true) releases it after
        // the positions are set.
        freezeLayout();
        addGroup(ScribbleGame.achievements.getGroup("group-relaxed-levels"), Localization.translate("title-RELAXED_LEVEL_UP"));
        addGroup(ScribbleGame.achievements.getGroup("group-timed-levels"), Localization.translate("title-TIMED_LEVEL_UP"));
        addGroup(ScribbleGame.achievements.getGroup("group-word-length"), Localization.translate("title-SIZE_MATTERS"));

        // One page per group, so three pages here.
        setPageCount(groups.size);
        layoutAchievements();
        unlockLayout(true);
    }

    public final void layoutHeaders()
    {
        for (int pageIndex = 0; pageIndex < groupHeaders.size; pageIndex++)
        {
            BaseControl header = groupHeaders.get(pageIndex);
            // Called from updateState, so headers follow offsetY and sit two header heights below
            // the top of the view.
            header.setBottom(getHeight2() + offsetY - header.getHeight() * 2f);
        }
    }

    public final void layoutAchievements()
    {
        // Every item is assumed to share the first item's size, so at least one group with one
        // item must exist, or Array.get throws.
        float width = groups.get(0).get(0).getWidth();
        float height = groups.get(0).get(0).getHeight();

        float smallSide = BaseScreen.getShortSide();
        float expectedWidth = smallSide / 3f;
        // Column count comes from a third of the short side. For example, on a 1920x1080 screen,
        // 1920 / 360 gives 5 columns. With width 300 and padding 100, padGap is 1920 - 1500 - 200
        // = 220, and a quarter of it (55) is used between items.
        int hCount = (int)Math.floor(BaseScreen.getScreenWidth() / expectedWidth);
        float padGap = (BaseScreen.getScreenWidth() - (hCount * width) - (padding * 2f));

        for (int pageIndex = 0; pageIndex < groups.size; pageIndex++)
        {
            AchievementCard header = groupHeaders.get(pageIndex);
            // Centres the header within its own page, which starts at getWidth2() * pageIndex.
            header.setLeft((getWidth2() - header.getWidth()) * 0.5f + getWidth2() * pageIndex);
            header.setTop(getHeight2());
            header.moveToFront();

            // The first page has nothing to its left and the last nothing to its right, so those
            // arrows are hidden. With one group, both are hidden.
            if (pageIndex == 0)
            {
                header.hideLeftButton();
            }
            if (pageIndex == groups.size - 1)
            {
                header.hideRightButton();
            }

            float x = 0;
            // y is lowered again before the first item is placed, so the first row's bottom sits
            // two item heights below the top.
            float y = getHeight2() - height;

            // MAX_VALUE forces the first item of every page into the new-row branch.
            int column = Integer.MAX_VALUE;
            int rowIndex = 0;

            Array<AchievementItem> group = groups.get(pageIndex);
            for (int i = 0; i < group.size; i++)
            {
                BaseControl ach = group.get(i);
                if (column >= hCount)
                {
                    // new row
                    y -= height;
                    rowIndex++;

                    // rowIndex is incremented before this test, so the first row is odd. Odd rows
                    // shift right by half an item and start at 1, holding hCount - 1 items. With
                    // hCount 3, rows hold 2, 3, 2, 3…
                    if (rowIndex % 2 == 0)
                    {
                        // Even rows start at the left edge plus a quarter of the gap, at column 0,
                        // and hold hCount items.
                        x = padGap / 4f + padding;
                        column = 0; // staggered rows
                    }
                    else
                    {
                        x = padGap / 4f + width / 2f + padding;
                        column = 1; // staggered rows
                    }
                }
                else
                {
                    // Within a row, each item moves right by its own width plus a quarter of the
                    // gap.
                    x += ach.getWidth() + padGap / 4f;
                }
                // Shifts the item onto its group's page.
                ach.setLeft(x + getWidth2() * pageIndex);
                ach.setBottom(y);
                column++;
            }
        }

        // Keeps the back button above the headers that were just moved to the front.
        backButton.moveToFront();
    }

    public final void returnToMenu()
    {
        startTransitionTo(new MenuScreen((IxdeRaGame)game));
    }

    @Override
    public boolean keyDown(int keycode)
    {
        // Other keys go straight to the base class. BACK and DPAD_LEFT go to the menu only when
        // the base class does not consume them, and the method always reports them as handled.
        if (keycode != Input.Keys.BACK && keycode != Input.Keys.DPAD_LEFT)
        {
            return super.keyDown(keycode);
        }

        if (!super.keyDown(keycode))
        {
            startTransitionTo(new MenuScreen((IxdeRaGame)game));
        }
        return true;
    }

    @Override
    public boolean updateState(float delta)
    {
        // Runs after the base update so the fixed controls use the updated offsets.
        boolean changed = super.updateState(delta);
        backButton.setLeft(margin + offsetX);
        backButton.setTop(getHeight2() + offsetY - margin);

        scrollPanel.setLeft(offsetX);
        scrollPanel.setWidth(getWidth2());
        scrollPanel.setTop(getHeight2() + offsetY);

        layoutHeaders();

        return changed;
    }

    public final void addGroup(Array<BaseAchievement> source, String label)
    {
        Array<AchievementItem> group = new Array<AchievementItem>();
        groups.add(group);
        int completed = 0;
        int total = 0;
        for (int i = 0; i < source.size; i++)
        {
            BaseAchievement ach = source.get(i);
            // Counts steps, not achievements, and only fully completed achievements add theirs.
            // For example, a completed 3-step and an unfinished 5-step achievement give 3 of 8.
            total += ach.getSteps();
            if (ach.isCompleted())
            {
                completed += ach.getSteps();
            }
            // Item size comes from the icon region's width, converted to screen size.
            group.add(new AchievementItem(this, BaseScreen.fromRelative(IxdeRaAssets.getInstance().achievementIcon.getRegionWidth()), ach));
        }
        addGroupHeader(label, completed, total);
    }

    public final void addGroupHeader(String label, int completed, int total)
    {
        AchievementCard header = new AchievementCard(this, label, completed, total);
        groupHeaders.add(header);
        addEffect(header);
    }

    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        // Set before layoutAchievements, which uses it; the layout done in the constructor ran
        // with padding still 0.
        padding = BaseScreen.toPixelSize(0.1f);
        layoutAchievements();
        bounceAxes(0.1f);
    }

    @Override
    public void drawScene(ShaderGroup group, float parentAlpha)
    {
        // Clears to transparent black before the base scene draws.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        super.drawScene(group, parentAlpha);

        ShadowLabel header = headerStyle.build();
        // The layout is only used to raise the title by a third of its wrapped height.
        GlyphLayout layout = header.layoutWithinWidth(TITLE, getWidth2() * 0.9f);
        header.draw(group, TITLE,
                getLeft() + offsetX,
                getTop() - (layout.height * 0.33f) + offsetY,
                getWidth2(), Align.center, false, true);
    }
}

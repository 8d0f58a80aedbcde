/*
 * Scrollable panel listing scores as striped rows in four columns: rank, name, a styled word
 * parsed from each entry's markup, and the score. The constructor builds one word per entry in the
 * same order, and drawRows reads scores and entries at the same index. Setting the width rebuilds
 * the column layout, and setting the height recomputes the scroll bounds. A resize sets the row
 * height that stripes, rows and bounds all use. Paint draws the base panel, then the stripes, then
 * the rows.
 */
package garden.leaderboard;

import com.solvetor.backendshared.objects.LeaderboardEntry;
import com.solvetor.gamebase.controls.base.GameContext;
import app.core.MathHelper;
import app.logging.ErrorReporter;
import app.ui.ColumnLayout;
import app.ui.ShaderGroup;
import app.ui.dialogs.ScrollPanel;
import app.ui.text.OutlinedLabel;
import app.render.text.StyledWord;
import app.render.text.WordRenderer;
import app.ixdera.IxdeRaAssets;
import app.balloon.styles.BalloonStyles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * Displays a list of scores
 *
 */
public class LeaderboardView extends ScrollPanel {
    public final Array<LeaderboardEntry> scores;
    public float rowHeight;
    public Array<StyledWord> entries = new Array<StyledWord>();
    /**
     * Filled with four columns in layoutColumns whenever the width is set.
     */
    public final ColumnLayout columns = new ColumnLayout(3f);
    /**
     * Colour of the alternate row stripes, given as packed RGBA.
     */
    public static final Color ALT_STRIPE = new Color(0xffefc7ff);
    public WordRenderer entryRenderer;

    public LeaderboardView(GameContext context, Array<LeaderboardEntry> scores) {
        // The panel spans the full screen width and two thirds of the screen height.
        super(context, null, BaseScreen.getScreenWidth(), BaseScreen.getScreenHeight() * 0.66f);
        clipping = true;
        entryRenderer = new WordRenderer(Color.WHITE);

        if(scores==null) {
            // A null list becomes empty, so the panel shows stripes and no rows.
            scores = new Array<LeaderboardEntry>();
        }

        this.scores = scores;
        for(int i=0;i<scores.size;i++) {
            LeaderboardEntry score = scores.get(i);
            // A failure to parse one entry is reported and its row keeps an empty word, so each
            // word stays beside its own score.
            try {
                entries.add(StyledWord.fromMarkup(score.markup, score.score));
            } catch (Exception e) {
                ErrorReporter.handle(e, true);
                entries.add(new StyledWord("", "", score.score, 0, false, false));
            }
        }
    }

    @Override
    public void paintContent(ShaderGroup batch, float time) {
        super.paintContent(batch, time);
    }

    public final void layoutColumns() {
        // columns can still be null if setWidth runs from the superclass constructor, before this
        // class's field initializers have run.
        if(columns == null) return;
        columns.reset();
        columns.setTotalWidth(getWidth());
        // Column weights 8, 47, 30 and 15 give rank, name, word and score. The second
        // setTotalWidth narrows the set by the padding on both sides, and setX shifts it right by
        // one padding.
        columns.addColumn(8);
        columns.addColumn(47);
        columns.addColumn(30);
        columns.addColumn(15);
        float padding = BaseScreen.toPixelSize(0.055f);
        columns.setX(getLeft()+padding);
        columns.setTotalWidth(getWidth()-(padding*2f));
    }

    public final void drawStripes(ShaderGroup batch) {
        // Stripes start one row below the top and step down a row per pass, alternating colour by
        // the parity of i. They continue while entries remain or space is left above the bottom,
        // so empty space is striped too.
        float bottom = getHeight() - rowHeight;
        int i =-1;
        while(i < entries.size || bottom > 0) {
            if(i%2 == 0) batch.setColor(Color.WHITE);
            else batch.setColor(ALT_STRIPE);
            batch.draw(IxdeRaAssets.getInstance().rowStripe, 0, bottom, getWidth(), rowHeight);
            bottom -= rowHeight;
            i++;
        }
    }

    public final void updateScrollBounds() {
        if(entries == null) return;
        // Any change of height also returns the view to the top.
        scrollY = 0;
        // scrollMinY is never positive. For example, rowHeight 50, 10 entries and height 400 give
        // -500 + 300 = -200. With few entries it stays 0.
        scrollMinY = MathHelper.min(0, -rowHeight * entries.size + (getHeight() - rowHeight * 2f));
    }

    @Override
    public void paint(ShaderGroup batch, float time) {
        super.paint(batch, time);

        drawStripes(batch);
        drawRows(batch);
        batch.setColor(Color.WHITE);
    }

    @Override
    public void screenResized() {
        super.screenResized();
        // Row height is a fixed fraction of the screen and is used by stripes, rows and scroll
        // bounds.
        this.rowHeight = BaseScreen.toPixelSize(0.092f);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        // The scroll bounds depend on height, so they follow every height change.
        updateScrollBounds();
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        layoutColumns();
    }

    public final void drawRows(ShaderGroup batch) {
        batch.setColor(Color.WHITE);

        // Rows begin two row heights below the top; each baseline sits a fixed screen fraction
        // above the row's bottom.
        float bottom = getHeight() - rowHeight * 2f;
        for(int i=0;i<entries.size;i++) {
            StyledWord word = entries.get(i);
            float baseline = bottom + BaseScreen.toPixelSize(0.065f);
            OutlinedLabel posStyle = BalloonStyles.eyeStyle.build();
            // Ranks are 1-based and come from list order, not from the score values.
            String position = Integer.toString(i + 1);
            posStyle.layoutWithinWidth(position, columns.columnWidth(0));
            posStyle.draw(batch, position, columns.columnX(0), baseline,
                    columns.columnWidth(0), Align.right, false, true);
            OutlinedLabel nameStyle = BalloonStyles.noseStyle.build();
            String name = scores.get(i).name;
            nameStyle.layoutWithinWidth(name, columns.columnWidth(1));
            nameStyle.draw(batch, name, columns.columnX(1), baseline,
                    columns.columnWidth(1), Align.left, false, true);

            // The word is laid out to the third column's width and drawn at that column's centre.
            entryRenderer.layout(word.getText(), columns.columnWidth(2), BalloonStyles.noseStyle);
            entryRenderer.drawText(batch, word, BalloonStyles.noseStyle,
                    columns.columnX(2) + columns.columnWidth(2) * 0.5f, baseline);

            OutlinedLabel scoreStyle = BalloonStyles.eyeStyle.build();
            // The score is right-aligned in the last column.
            scoreStyle.draw(batch, Integer.toString(scores.get(i).score),
                    columns.columnX(3), baseline, columns.columnWidth(3),
                    Align.right, false, true);

            bottom -= rowHeight;
        }
    }
}

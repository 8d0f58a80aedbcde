/*
 * Shows a titled, closable list of the given words sorted by getCode from highest down, each drawn
 * with that number as its score. The constructor copies the map's values into words, sorts them
 * and wires the menu button to close the dialog; paintText then works out how many rows fit below
 * the title and fills columns top to bottom, then left to right.
 */
package app.dialog;

import app.balloon.styles.BalloonStyles;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.render.text.StyledWord;
import app.render.text.WordRenderer;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.text.OutlinedLabel;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.screens.BaseScreen;

import java.util.Comparator;

/**
 * Lists the words made in the game with their scores, best first. The list runs down the dialog
 * in as many columns as it needs. The menu button and the back key close it.
 */
public class WordListDialog extends PopupDialog implements ControlOwner {
    public final String title = Localization.translate("title-Words_Found");
    /**
     * Sorted once in the constructor; paintText reads it in this order on each paint, so the map
     * passed in is never reordered.
     */
    public final Array<StyledWord> words = new Array<StyledWord>();
    public final WordRenderer wordRenderer = new WordRenderer(BalloonStyles.seamStyle.getColor());
    public final PressableControl menuButton;

    public WordListDialog(ControlledScreen parent, ObjectMap<String, StyledWord> createdWords) {
        super(parent, IxdeRaAssets.getInstance().dialogTexture, 0.85f, 0.85f);

        for (StyledWord word : createdWords.values()) {
            words.add(word);
        }
        words.sort(new Comparator<StyledWord>() {
            @Override
            public int compare(StyledWord first, StyledWord second) {
                // Larger getCode first: codes 12 and 30 come out as 30 then 12.
                return second.getCode() - first.getCode();
            }
        });

        menuButton = new PressableControl(this, IxdeRaAssets.getInstance().menuTexture, 0.12f);
        menuButton.addListener(new PressHandler() {
            @Override
            public boolean onRelease(BaseControl control) {
                close();
                return true;
            }
        });
        setEnableBackButton(true);
    }

    @Override
    public void screenResized() {
        // Overhangs the top-left corner like the level dialogs' menu button.
        menuButton.setLeft(-menuButton.getWidth() * 0.3f);
        menuButton.setTop(getHeight() + menuButton.getWidth() * 0.3f);
        super.screenResized();
    }

    @Override
    public void paintText(ShaderGroup shaderGroup, float parentAlpha) {
        OutlinedLabel titleLabel = BalloonStyles.bodyStyle.build();
        titleLabel.layoutWithinWidth(title, getWrapWidth());
        titleLabel.draw(shaderGroup, title, getContentsLeft(), getContentsTop(), getWrapWidth(), Align.center);

        float rowHeight = BaseScreen.toPixelSize(0.06f);
        // Rows begin a gap below the contents top, leaving room for the title drawn above.
        float top = getContentsTop() - BaseScreen.toPixelSize(0.1f);
        // Both counts are at least 1, so the divisions below never divide by zero, even with no
        // words or no room; columns is the ceiling of words over rows, so 25 words in 10 rows give
        // 3 columns.
        int rows = Math.max(1, (int) ((top - getContentsBottom()) / rowHeight));
        int columns = Math.max(1, (words.size + rows - 1) / rows);
        float columnWidth = getWrapWidth() / columns;
        float gap = getMargin();

        for (int i = 0; i < words.size; i++) {
            StyledWord word = words.get(i);
            // Words fill each column before moving right: with 10 rows, word 23 lands in column 2,
            // row 3, counting from 0.
            float left = getContentsLeft() + (i / rows) * columnWidth;
            float y = top - (i % rows) * rowHeight;

            // The word gets 65% of the column less the margin and its score the remaining 35%; the
            // score is drawn right-aligned from the same left and y, so both share one row.
            wordRenderer.layout(word.getText(), (columnWidth - gap) * 0.65f, BalloonStyles.baseStyle);
            wordRenderer.drawText(shaderGroup, word, BalloonStyles.baseStyle, left, y);

            OutlinedLabel scoreLabel = BalloonStyles.baseStyle.build();
            String score = Integer.toString(word.getCode());
            scoreLabel.layoutWithinWidth(score, (columnWidth - gap) * 0.35f);
            scoreLabel.draw(shaderGroup, score, left, y, columnWidth - gap, Align.right);
        }
    }
}

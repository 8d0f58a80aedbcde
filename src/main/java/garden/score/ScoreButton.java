/*
 * Button at the top of the screen showing the current user's screen name and game score. Clicking
 * opens a popup text box holding the name, and hiding the popup stores any non-empty text as the
 * new screen name. The constructor lays the button out and loads the score text once; loadScore
 * must be called again for a new score to show. Each update keeps the popup placed inside the
 * button, and the labels are painted only while the popup is hidden.
 */
package garden.score;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.popup.Popup;
import app.ui.popup.PopupListener;
import app.ui.text.OutlinedLabel;
import app.screens.ControlledScreen;
import app.game.ScribbleGame;
import app.balloon.styles.BalloonStyles;
import app.ixdera.IxdeRaAssets;
import com.solvetor.utils.text.StringUtils;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.levels.LandeDorLevel;

/**
 *  The button at the top of the screen showing the screen name and the game score
 *
 */
public class ScoreButton extends BaseControl implements ControlOwner {
    public ControlledScreen screen;
    public final TextureRegion region;
    public String scoreText;
    public Popup popup;

    public ScoreButton(ControlledScreen parent) {
        super(parent);

        this.screen = parent;
        // The texture must be set before layout, which reads its size.
        this.region = IxdeRaAssets.getInstance().scoreButtonTexture;
        this.useRelativePosition = false;
        this.layout();
        this.loadScore();
        this.forcePaintText = true;

        // The popup belongs to the button's parent, not to the button, and sits at zIndex 1.
        this.popup = new Popup(this.getParent(), BalloonStyles.tailStyle, IxdeRaAssets.getInstance().textBox);
        this.popup.zIndex = 1;
        this.popup.setVisible(false);
        this.popup.forcePaintText = true;
        this.popup.addListener(new PopupListener() {
            @Override
            public void onHide(Popup popup) {
                // On hide, the popup is made invisible and a non-empty text replaces the user's
                // screen name; empty text leaves the name unchanged.
                super.onHide(popup);
                ScoreButton.this.popup.setVisible(false);
                if(!StringUtils.isEmpty(ScoreButton.this.popup.getText()))
                    ScribbleGame.userManager.getCurrentUser().setScreenName(ScoreButton.this.popup.getText());
            }
        });
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Touch down and up only return true and do nothing else.
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return true;
    }

    @Override
    public boolean clicked(int x, int y, int pointer, int button) {
        // Opens the popup filled with the current name, focused and active for editing.
        this.popup.setVisible(true);
        this.popup.setText(this.getScreenName());
        this.popup.setFocus();
        this.popup.setActive(true);
        return super.clicked(x, y, pointer, button);
    }

    public final String getScreenName() {
        return ScribbleGame.userManager.getCurrentUser().getScreenName();
    }

    public final void loadScore() {
        // The score is computed for the current level's game type and kept as text.
        this.scoreText = Integer.toString(ScribbleGame.userManager.getCurrentUser().calculateGameScore(LandeDorLevel.getGameType().toString()));
    }

    public void layout() {
        this.setWidth(BaseScreen.fromRelative(this.region.getRegionWidth()));
        this.setHeight(BaseScreen.fromRelative(this.region.getRegionHeight()));
        // The button is centred horizontally across the screen width, offset by the screen's left
        // edge, and its top is aligned with the screen's top.
        this.setLeft(this.screen.getLeft() + (BaseScreen.getScreenWidth() - this.getWidth()) * 0.5f);
        this.setTop(this.screen.getTop());
    }

    @Override
    public void paint(ShaderGroup batch, float time) {
        batch.draw(this.region, this.getScreenLeft(), this.getScreenBottom(), this.getWidth(), this.getHeight());
    }

    @Override
    public void paintText(ShaderGroup batch, float time) {
        OutlinedLabel style = BalloonStyles.tailStyle.build();

        // Both labels are hidden while the popup is open, so they never show under the text box.
        if(!popup.isVisible()) {
            if (!StringUtils.isEmpty(this.getScreenName())) {
                style.layoutWithinWidth(this.getScreenName(), this.getWidth() * 0.9f);
                // The name is drawn 10% of the height below the top, and the score 52% below it.
                style.draw(batch, this.getScreenName(), this.getScreenLeft(), this.getScreenTop() - this.getHeight() * 0.1f,
                        this.getWidth(), Align.center, false, true);
            }

            if (!StringUtils.isEmpty(this.scoreText)) {
                OutlinedLabel style2 = BalloonStyles.tipStyle.build();
                style2.layoutWithinWidth(this.scoreText, this.getWidth() * 0.8f);
                style2.draw(batch, this.scoreText, this.getScreenLeft(),
                        this.getScreenTop() - this.getHeight() * 0.52f, this.getWidth(), Align.center, false, true);
            }
        }
    }

    @Override
    public void screenResized() {
        // A resize only repeats the layout from the texture size.
        this.layout();
    }

    @Override
    public boolean update(float delta) {
        // The popup is 90% of the button's width, inset by 5% on each side and centred vertically:
        // a width of 200 gives left + 10 and width 180.
        this.popup.setLeft(this.getScreenLeft() + this.getWidth() * 0.05f);
        this.popup.setBottom(this.getScreenBottom() + (this.getHeight() - this.popup.getHeight()) * 0.5f);
        this.popup.setWidth(this.getWidth() * 0.9f);
        return super.update(delta);
    }

    public static Popup getPopup(ScoreButton scoreButton) {
        return scoreButton.popup;
    }
}

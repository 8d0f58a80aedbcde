package app.offers;

import app.game.ScribbleGame;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

/**
 * Offered from the level end dialog of a lost level. Buying it adds a skip token for the current
 * game type; Levels counts one locked level per token, so the next level opens.
 */
public class SkipLevelOffer extends Offer {

    public static final int PRICE = 100;

    public final GameScreen screen;

    public SkipLevelOffer(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * The inventory item counting the skip tokens. Levels are kept per game type, so are the
     * tokens, e.g. "skip-level-TIMED".
     */
    public static String buildSkipLevelId() {
        return "skip-level-" + LandeDorLevel.getGameType();
    }

    @Override
    public String getId() {
        return "skip-level";
    }

    @Override
    public TextureRegion getIcon() {
        return IxdeRaAssets.getInstance().skipButton;
    }

    @Override
    public String getTitle() {
        return Localization.translate("button-Skip_Level");
    }

    @Override
    public String getMessage() {
        return Localization.format("message-Skip_level_for_{0}_coins", getPrice());
    }

    @Override
    public int getPrice() {
        return PRICE;
    }

    @Override
    public void apply() {
        ScribbleGame.userManager.getCurrentUser().addInventoryItem(buildSkipLevelId(), 1);
        screen.updateInventory();
    }
}

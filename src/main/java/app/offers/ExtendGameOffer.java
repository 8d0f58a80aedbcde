package app.offers;

import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

/**
 * Offered when a level runs out before its targets are met: more words for a RELAXED game, more
 * time for a TIMED one.
 */
public class ExtendGameOffer extends Offer {

    public static final int PRICE = 100;
    public static final int EXTRA_WORDS = 5;

    public final GameScreen screen;
    public final boolean timed;
    /** Seconds for a TIMED game, words for a RELAXED one. */
    public final int amount;

    public ExtendGameOffer(GameScreen screen) {
        this.screen = screen;
        timed = screen.getGrid().getGameType() == LandeDorGrid.GameType.TIMED;

        // A TIMED level gives the same time per word as its own clock, getTargetValue.
        final LandeDorLevel level = screen.getGrid().getLevel();
        amount = timed ? Math.round(EXTRA_WORDS * level.getTargetValue() / level.getMaxWords()) : EXTRA_WORDS;
    }

    @Override
    public String getId() {
        return timed ? "extend-game-timed" : "extend-game-relaxed";
    }

    @Override
    public TextureRegion getIcon() {
        return timed ? IxdeRaAssets.getInstance().shopTime : IxdeRaAssets.getInstance().shopWords;
    }

    @Override
    public String getTitle() {
        return Localization.translate(timed ? "title-More_Time" : "title-More_Words");
    }

    @Override
    public String getMessage() {
        return Localization.format(timed ? "message-Add_{0}_seconds_for_{1}_coins" : "message-Add_{0}_words_for_{1}_coins", amount, getPrice());
    }

    @Override
    public int getPrice() {
        return PRICE;
    }

    @Override
    public void apply() {
        screen.extendGame(amount);
    }
}

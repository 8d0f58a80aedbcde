package app.offers;

import app.game.ScribbleGame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Something the player buys with coins (ScribbleGame.currency) during a level. The offer dialog
 * (LevelSelectDialog) shows its icon, title, message and price, and accepting it calls accept.
 */
public abstract class Offer {

    /** Names the coins spent, e.g. "skip-level". */
    public abstract String getId();

    public abstract TextureRegion getIcon();

    public abstract String getTitle();

    public abstract String getMessage();

    /** The cost in coins. */
    public abstract int getPrice();

    /** Gives the player what was bought. */
    public abstract void apply();

    public boolean canAfford() {
        return ScribbleGame.currency.getCount() >= getPrice();
    }

    /**
     * Spends the price, then applies the offer. With too few coins nothing is spent or applied.
     *
     * @return true if the offer was bought
     */
    public boolean accept() {
        if (!canAfford()) {
            return false;
        }

        ScribbleGame.currency.removeItems(getPrice(), getId(), "offer");
        apply();
        return true;
    }
}

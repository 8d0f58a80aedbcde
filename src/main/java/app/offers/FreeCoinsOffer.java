package app.offers;

import app.game.ScribbleGame;

import com.solvetor.backendshared.objects.users.User;

/**
 * Created once at start. A player who has never had them is given FREE_COINS coins; an inventory
 * item records the gift so it is given only once.
 */
public class FreeCoinsOffer {

    public static final int FREE_COINS = 100;
    public static final String GIVEN_ID = "free-coins-given";

    public FreeCoinsOffer() {
        final User user = ScribbleGame.userManager.getCurrentUser();

        // The user is loaded in the background while the assets load.
        if (user != null && user.getInventoryItemCount(GIVEN_ID) == 0) {
            ScribbleGame.currency.addItems(FREE_COINS, "free-coins", "offer", false);
            user.addInventoryItem(GIVEN_ID, 1);
        }
    }
}

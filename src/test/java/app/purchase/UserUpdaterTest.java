package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.economy.Currency;

import com.badlogic.gdx.utils.Array;

import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.UserGift;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;

import org.junit.Test;

/** A gift a sync brings becomes coins once, however often the server sends it again. */
public class UserUpdaterTest {

    /** The server's copy of the player, holding a still pending gift from two friends who joined. */
    private static User serverWithGift() {
        User server = new LandeDorUser();
        server.addGift(new UserGift(UserGift.FRIEND_ADDED_YOU_TO_GAME, Array.with("friend-1", "friend-2")));
        return server;
    }

    @Test
    public void aGiftIsAppliedOnce() {
        UserUpdater updater = new UserUpdater(new Currency(false, null, "coin"));
        User player = new LandeDorUser();
        player.addInventoryItem("coin", 10);

        player.merge(serverWithGift());
        player.resetNeedToSync();
        updater.update(player);
        assertEquals(10 + 2 * UserUpdater.COINS_PER_FRIEND, player.getInventoryItemCount("coin"));
        assertEquals(UserUpdater.GIFT_CONSUMED, player.getUserGifts().get(0).status);
        assertTrue(player.doesNeedToSync());

        updater.update(player);
        player.merge(serverWithGift());
        updater.update(player);
        assertEquals(10 + 2 * UserUpdater.COINS_PER_FRIEND, player.getInventoryItemCount("coin"));
        assertEquals(1, player.getUserGifts().size);
    }
}

/*
 * Checks two things about User: merging another copy keeps, for each order id, the further-along
 * status, and reading a user from JSON turns a null level entry into the shared empty progress
 * object.
 */
package com.solvetor.backendshared.objects.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.json.JsonUtils;

import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;

import org.junit.Test;

/**
 * Merging two copies of a user keeps each order at the higher of its two statuses; a user read
 * back keeps its map values as written.
 */
public class UserMergeTest {

    /**
     * Builds a user whose first id is consumed and whose other ids are only added. For example,
     * withOrders("GPA.1", "GPA.2") gives GPA.1 processed and GPA.2 created.
     */
    private static User withOrders(String processed, String... created) {
        User user = new LandeDorUser();
        user.addOrder(new Order(processed, "play-store", "coins_1", 1, PurchaseType.MONEY));
        user.consumeOrder(processed);
        for (String orderId : created) {
            user.addOrder(new Order(orderId, "play-store", "coins_2", 1, PurchaseType.MONEY));
        }
        return user;
    }

    @Test
    public void aMergeKeepsTheHigherOrderStatus() {
        User device = withOrders("GPA.1", "GPA.2");
        User server = withOrders("GPA.2", "GPA.1", "GPA.3");

        // Here the device has GPA.1 processed and the server has GPA.2 processed, so each id takes
        // the higher status. GPA.3, held only by the server, arrives as created.
        device.merge(server);
        assertEquals(OrderStatus.PROCESSED, device.getOrder("GPA.1").status);
        assertEquals(OrderStatus.PROCESSED, device.getOrder("GPA.2").status);
        assertEquals(OrderStatus.CREATED, device.getOrder("GPA.3").status);

        // Merging the other way gives the same statuses without duplicating ids: three ids, three
        // orders.
        server.merge(device);
        assertEquals(OrderStatus.PROCESSED, server.getOrder("GPA.1").status);
        assertEquals(OrderStatus.PROCESSED, server.getOrder("GPA.2").status);
        assertEquals(3, server.orders.size);
    }

    @Test
    public void aLevelReadBackAsNullIsALevelWithNoProgress() throws Exception {
        User user = JsonUtils.fromJson("{\"levels\":{\"levels\":{\"RELAXED-1\":null}}}", LandeDorUser.class);

        assertSame(user.levels.emptyLevel, user.getLevelProgress("RELAXED-1"));
    }
}

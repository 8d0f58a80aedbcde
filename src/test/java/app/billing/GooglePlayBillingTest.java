/*
 * Each test gets a fresh player, store list and PurchaseManager wired to a GooglePlayBilling built
 * on a Robolectric activity, with an action handler that records error messages instead of opening
 * dialogs. The first test leaves the billing client as GooglePlayBilling made it, the second swaps
 * in PaidClient, and the last two bypass the store and call processOrder and syncOrders directly.
 * Coins are read from ScribbleGame.currency and orders and inventory from the player set as the
 * current user, the same objects the manager updates.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import app.analytics2.AnalyticsListener;
import app.game.ScribbleGame;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import app.ixdera.RateAppAction;
import app.offers.GameActionHandler;
import app.platform.PlatformApp;
import app.purchase.PurchaseManager;
import app.purchase.StoreList;
import game.assets.GameAssets;
import game.sync.UserManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.Order;
import com.solvetor.backendshared.objects.users.OrderStatus;
import com.solvetor.backendshared.objects.users.PurchaseType;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.landedor.screens.GameRun;

/**
 * Buying on the phone goes through Google Play Billing, here its stand-in, which never takes
 * payment; then the rules that turn an order into coins or remove-adverts, or leave it for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {

    /** The key the launcher gives: a placeholder, so no signature can pass. */
    private static final String LAUNCHER_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    /**
     * Built anew for each test; a test may replace its billingClient before buying.
     */
    private GooglePlayBilling billing;
    private PurchaseManager manager;
    /**
     * Set as the current user of ScribbleGame.userManager, so the order and inventory asserts see
     * what the manager wrote.
     */
    private User player;
    /**
     * Every message passed to onProductError, in order; tests compare the whole list, so an extra
     * error fails them.
     */
    private final List<String> errorsShown = new ArrayList<>();

    @Before
    public void startThePhone() {
        // The render thread runs what is posted to it at once; nothing is drawn.
        Gdx.files = new Lwjgl3Files();
        // Gdx.app is a GameRun stub whose map holds a Graphics stub under getGraphics.
        Gdx.app = GameRun.stub(Application.class, Map.of("getGraphics", GameRun.stub(Graphics.class, Map.of())));
        // English is added and selected so that Localization.translate in the asserts gives the
        // same text the manager passed on.
        Localization.addSupportedLanguage("en");
        Localization.setLanguage("en");

        new PlatformApp();
        new RateAppAction();
        new IxdeRaGame(null, null, new AnalyticsListener[0], null);
        player = new LandeDorUser();
        ((UserManager<LandeDorUser>) (UserManager<?>) ScribbleGame.userManager).currentUser = (LandeDorUser) player;
        // The tests reach products such as coins_1 and coins_5 through StoreList.getInstance().
        GameAssets.setInstance(new IxdeRaAssets());
        new StoreList();

        // The activity is built but never taken through its lifecycle; GooglePlayBilling only
        // needs the instance.
        AndroidApplication activity = Robolectric.buildActivity(AndroidApplication.class).get();
        // Given the placeholder key, so any purchase that reaches the signature check is refused.
        billing = new GooglePlayBilling(activity, LAUNCHER_KEY, GameId.GARDEN_PARTY);
        // The error dialog needs the game's screen, which only a GL frame brings; the message
        // handed to it is what the player would read.
        manager = new PurchaseManager(billing, new GameActionHandler() {
            @Override
            public void onProductError(String message) {
                errorsShown.add(message);
            }
        });
    }

    @Test
    public void aPurchaseEndsUnpaidWithAnErrorAndCoinsUnchanged() {
        // Read before buying, so the unchanged-coins check holds whatever count the test starts
        // from.
        int coins = ScribbleGame.currency.getCount();

        // With the client GooglePlayBilling made itself, the store refresh and the purchase of
        // coins_1 end in a single not-available error, no coin change and no order added to the
        // player.
        manager.refreshStore();
        manager.purchase(StoreList.getInstance().getProduct("coins_1"), 1);

        assertEquals(Collections.singletonList(Localization.translate("error-Requested_product_not_available_for_purchase")), errorsShown);
        assertEquals(coins, ScribbleGame.currency.getCount());
        assertEquals(0, player.orders.size);
    }

    @Test
    public void aPaidPurchaseIsRefusedByTheSignatureCheck() {
        int coins = ScribbleGame.currency.getCount();
        // PaidClient reports the purchase from inside launchBillingFlow, so the whole purchase,
        // refusal included, completes within manager.purchase.
        billing.billingClient = new PaidClient(billing);

        manager.purchase(StoreList.getInstance().getProduct("coins_5"), 1);

        assertEquals(Collections.singletonList(Localization.translate("error-An_error_occurred_when_trying_to_purchase_the_item")), errorsShown);
        assertEquals(coins, ScribbleGame.currency.getCount());
        assertEquals(0, player.getInventoryItemCount("remove_adverts"));
        // The refused purchase leaves no order GPA.5 on the player.
        assertNull(player.getOrder("GPA.5"));
    }

    @Test
    public void aProcessedOrderGrantsItsPackOrRemovesAdverts() {
        // A coin pack bought in the store is not credited by the phone: it is left for the server.
        Order storePack = new Order("GPA.2", billing.getStore(), "coins_2", 1, PurchaseType.MONEY);
        player.addOrder(storePack);
        // A MONEY coin pack stays CREATED with no coins granted.
        manager.processOrder(storePack);
        assertEquals(0, ScribbleGame.currency.getCount());
        assertEquals(0, player.getInventoryItemCount("remove_adverts"));
        assertEquals(OrderStatus.CREATED, storePack.status);

        Order noAdverts = new Order("GPA.3", billing.getStore(), "remove_adverts", 1, PurchaseType.MONEY);
        player.addOrder(noAdverts);
        // A MONEY remove_adverts order is applied at once and marked PROCESSED.
        manager.processOrder(noAdverts);
        assertEquals(1, player.getInventoryItemCount("remove_adverts"));
        assertEquals(0, ScribbleGame.currency.getCount());
        assertEquals(OrderStatus.PROCESSED, noAdverts.status);

        Order coinsPack = new Order("GPA.4", billing.getStore(), "coins_2", 1, PurchaseType.COINS);
        player.addOrder(coinsPack);
        // A COINS order for coins_2 grants 550 coins and also adds one remove_adverts, bringing it
        // to 2.
        manager.processOrder(coinsPack);
        assertEquals(550, ScribbleGame.currency.getCount());
        assertEquals(2, player.getInventoryItemCount("remove_adverts"));
        assertEquals(OrderStatus.PROCESSED, coinsPack.status);
    }

    @Test
    public void anOrderIsProcessedOnce() {
        player.addOrder(new Order("GPA.1", billing.getStore(), "coins_1", 1, PurchaseType.COINS));

        // The second sync must skip the order the first one processed: 100 coins, not 200.
        manager.syncOrders();
        manager.syncOrders();

        assertEquals(100, ScribbleGame.currency.getCount());
    }

    /**
     * The store set to paid: every purchase flow ends with the purchase made, reported with a
     * signature that no key made.
     */
    private static final class PaidClient extends BillingClient {
        /**
         * The billing under test; launchBillingFlow calls its onPurchasesUpdated directly.
         */
        private final GooglePlayBilling listener;

        PaidClient(GooglePlayBilling listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
            // Answers at once with OK and no product details.
            detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>());
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            // Consuming and acknowledging both succeed at once; consume hands back a null token.
            consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), null);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
            ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // No earlier purchases, so only the one reported by launchBillingFlow reaches the
            // billing.
            return new Purchase.PurchasesResult(new ArrayList<>());
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // An order GPA.5 for coins_5, its purchaseState taken from the PURCHASED constant so
            // the purchase counts as paid.
            String json = "{\"orderId\":\"GPA.5\",\"productId\":\"coins_5\",\"purchaseToken\":\"token-5\",\"purchaseState\":"
                    + Purchase.PurchaseState.PURCHASED + "}";
            String signature = Base64.getEncoder().encodeToString(new byte[256]);
            // Reported before launchBillingFlow returns, so the test's asserts can follow the
            // purchase call at once.
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(new Purchase(json, signature)));
            return new BillingResult(BillingResponseCode.OK);
        }
    }
}

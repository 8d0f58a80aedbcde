/*
 * Connects the game's purchase handling to Google Play Billing: it loads prices for store
 * products, launches purchase flows, and verifies and delivers bought items before consuming or
 * acknowledging them. The constructor starts a BillingClient connection. Once setup succeeds,
 * purchaseListener calls disconnect, which re-reads owned in-app purchases on a worker thread and
 * runs each one through handlePurchase. New purchases arrive through onPurchasesUpdated and take
 * the same path: verifyPurchase, a token check, then deliverPurchase. purchaseProduct launches
 * from SkuDetails cached in productDetails, so updateStore has to run first and its query result
 * has to be posted to the libGDX render thread.
 */
package app.billing;

import android.content.Context;

import com.solvetor.common.security.Security;
import app.i18n.Localization;
import app.net.http.Callback;
import app.purchase.Product;
import app.purchase.PurchaseHandler;
import app.purchase.StoreList;
import app.log.Log;
import app.logging.ErrorReporter;
import com.solvetor.utils.text.StringUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.Order;
import com.solvetor.backendshared.objects.users.PurchaseType;
import com.solvetor.gamebase.iap.ConsumptionType;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePlayBilling extends PurchaseHandler implements PurchasesUpdatedListener {

    public final AndroidApplication activityContext;
    public final Context context;
    public final String publicKey;
    /**
     * Holds SkuDetails keyed by SKU. reportProductDetails fills it on the render thread and
     * purchaseProduct reads it; a SKU reported again replaces its earlier entry.
     */
    public final HashMap<String, SkuDetails> productDetails = new HashMap<>();
    /**
     * Created once by connectBillingClient and then reused; connect ends its connection but does
     * not clear this field.
     */
    public BillingClient billingClient;

    public GooglePlayBilling(AndroidApplication activity, String publicKey, GameId gameId) {
        super(gameId);
        activityContext = activity;
        context = activity.getContext();
        this.publicKey = publicKey;
        connectBillingClient();
    }

    /**
     * Only products whose purchase type is MONEY are queried, all as INAPP SKUs, and the result
     * comes back asynchronously through postSkuDetails. An exception while building or sending the
     * query is reported rather than thrown.
     */
    public final void queryProductDetails(final StoreList storeList) {
        try {
            List<String> skuList = new ArrayList<>();
            for (Product product : storeList.getMoneyProducts()) {
                if (product.getPurchaseType() == PurchaseType.MONEY)
                    skuList.add(product.getSku());
            }
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            postSkuDetails(billingResult, skuDetailsList, storeList);
                        }
                    });
        } catch (Exception ex) {
            ErrorReporter.handle(ex, true);
        }
    }

    /**
     * Consuming removes the item from the account's owned purchases so it can be bought again. A
     * non-OK result is only logged; there is no retry and the purchase has already been delivered.
     */
    public final void consumePurchase(Purchase purchase) {
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams params = consumeParams.build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                int code = billingResult.getResponseCode();
                if (code != BillingClient.BillingResponseCode.OK) {
                    ErrorReporter.logMessage("onConsumeResponse: " + describeResponseCode(code), true);
                }
            }
        });
    }

    /**
     * The game is credited through onPurchase before the store is told, so a later failure to
     * acknowledge or consume is only logged. Products with consumption type INSTANT are consumed.
     * All other products, and a SKU missing from the StoreList, are acknowledged.
     */
    public final void deliverPurchase(Purchase purchase) {
        Product product = StoreList.getInstance().getProduct(purchase.getSku());
        onPurchase(purchase.getOriginalJson(), purchase.getSignature(), purchase.getSku(), purchase.getOrderId());
        if (product == null || product.getConsumptionType() != ConsumptionType.INSTANT) {
            acknowledgePurchase(purchase);
        } else {
            consumePurchase(purchase);
        }
    }

    /**
     * Runs both for fresh purchases from onPurchasesUpdated and for owned purchases re-read by
     * disconnect. Each failing check reports through onPurchaseFailed and stops before delivery.
     */
    public final void handlePurchase(Purchase purchase) {

        if (!verifyPurchase(purchase))
            return;

        if (StringUtils.isEmpty(purchase.getPurchaseToken())) {
            onPurchaseFailed(Localization.format("error-Purchase_could_not_be_completed"), "no-purchase-token", null);
            return;
        }

        deliverPurchase(purchase);
    }

    /**
     * The checks run in order and stop at the first failure. Each one passes its own reason code
     * to onPurchaseFailed: no-purchase-data, invalid-rsa-key, state-not-purchased, no-product-code
     * or item-not-found.
     */
    public boolean verifyPurchase(Purchase purchase) {
        if (purchase == null) {
            onPurchaseFailed(Localization.format("error-Purchase_could_not_be_completed"), "no-purchase-data", null);
            return (false);
        }

        // The signature over the original JSON is checked against the key built from publicKey, so
        // purchase data that does not match its signature fails here.
        PublicKey key = Security.generatePublicKey(publicKey);
        if (!Security.verify(key, purchase.getOriginalJson(), purchase.getSignature())) {
            onPurchaseFailed(Localization.translate("error-An_error_occurred_when_trying_to_purchase_the_item"), "invalid-rsa-key", null);
            return (false);
        }

        // The client enables pending purchases, so a purchase still awaiting payment can arrive
        // here and is rejected. Once it becomes PURCHASED, a later scan of owned purchases can
        // deliver it.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            onPurchaseFailed(Localization.format("error-Purchase_could_not_be_completed"), "state-not-purchased", null);
            return (false);
        }

        if (StringUtils.isEmpty(purchase.getSku())) {
            onPurchaseFailed(Localization.format("error-Purchase_could_not_be_completed"), "no-product-code", null);
            return (false);
        }

        Product product = StoreList.getInstance().getProduct(purchase.getSku());
        if (product == null) {
            onPurchaseFailed(Localization.format("error-Purchase_could_not_be_completed"), "item-not-found", null);
            return (false);
        }

        return (true);
    }


    @Override
    public boolean canFulfil(Order order) {
        return false;
    }

    /**
     * Returns true only when the client is ready and the StoreList is initialised. When the client
     * is not ready it also starts a reconnect, so the caller gets false now.
     */
    public final boolean isBillingReady() {
        if (billingClient.isReady()) {
            return (StoreList.isInitialised());
        }
        connectBillingClient();
        return (false);
    }

    @Override
    public String getStore() {
        return ("play-store");
    }

    /**
     * Builds the client only on the first call, with this object as purchase listener, and starts
     * a connection only when the client is not already ready; setup results go to
     * purchaseListener.
     */
    public final void connectBillingClient() {
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this);
            billingClient = builder.build();
        }
        if (!billingClient.isReady())
            billingClient.startConnection(purchaseListener);
    }

    /**
     * Ends the billing connection, reporting any exception from endConnection instead of throwing
     * it.
     */
    @Override
    public void connect() {
        if (billingClient != null) {
            try {
                billingClient.endConnection();
            } catch (Exception e) {
                ErrorReporter.handle(e, true);
            }
        }
    }

    /**
     * Successful setup calls disconnect, so each successful connection is followed by a scan of
     * owned purchases when the StoreList is initialised. A lost service connection is not acted on
     * here.
     */
    public BillingClientStateListener purchaseListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                disconnect();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {

        }
    };

    /**
     * Already acknowledged purchases are skipped, so scanning owned purchases again does not
     * acknowledge twice; a failed acknowledgement is only logged.
     */
    public final void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
            params.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgeParams = params.build();
            billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    int code = billingResult.getResponseCode();
                    if (code != BillingClient.BillingResponseCode.OK) {
                        ErrorReporter.logMessage("Purchase Ack Failure: " + describeResponseCode(code), true);
                    }
                }
            });
        }
    }

    /**
     * queryPurchases is called from a new Thread, so handlePurchase, and through it onPurchase,
     * run on that worker thread and not on the render thread. When billing is not ready nothing is
     * scanned, but isBillingReady starts a reconnect.
     */
    @Override
    public void disconnect() {
        if (isBillingReady()) {
            // Handle the purchases the store still reports for this account
            (new Thread() {
                @Override
                public void run() {
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> list = result.getPurchasesList();
                    // A null list is treated as no purchases.
                    if (list != null)
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }
                }
            }).start();
        }
    }

    /**
     * After the base handling, owned purchases are scanned again so that any not yet delivered,
     * acknowledged or consumed get processed.
     */
    @Override
    public void onPurchaseFinished() {
        super.onPurchaseFinished();
        disconnect();
    }

    @Override
    public void updateStore(StoreList storeList) {
        if (isBillingReady()) {
            queryProductDetails(storeList);
        }
    }

    /**
     * A non-OK result or a null list is dropped without any failure report; otherwise the cache
     * update is posted to the libGDX render thread.
     */
    public final void postSkuDetails(BillingResult result, final List<SkuDetails> skuDetails, final StoreList storeList) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (skuDetails == null)
                return;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    reportProductDetails(skuDetails, storeList);
                }
            });
        }
    }

    public final void reportProductDetails(List<SkuDetails> skuDetails, StoreList storeList) {
        for (SkuDetails product : skuDetails) {
            productDetails.put(product.getSku(), product);
            // Prices arrive in micros, so 1990000 micros becomes 1.99; the formatted price string
            // and currency code pass through unchanged.
            storeList.setProductPrice(product.getSku(), product.getPrice(), ((double) product.getPriceAmountMicros()) / 1000000.0, product.getPriceCurrencyCode());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            Log.info("Android IAP", "onPurchasesUpdated " + billingResult.getResponseCode());
            int code = billingResult.getResponseCode();
            // Any non-OK code goes to onPurchaseFailed, and so does OK with a null list; in that
            // case the message is the localized OK text and the reason is "0".
            if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                onPurchaseFailed(describeResponseCode(code), Integer.toString(code), null);
            }
        } catch (Exception ex) {
            ErrorReporter.handle(ex, true);
        }
    }

    /**
     * Needs the product's SkuDetails cached by an earlier updateStore. The purchase result itself
     * arrives later through onPurchasesUpdated; only a failure to launch the flow is reported
     * here.
     */
    @Override
    public void purchaseProduct(String productId, int quantity, Callback callback) {
        SkuDetails details = productDetails.get(productId);
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(details);
        BillingFlowParams params = builder.build();
        BillingResult purchaseResult = billingClient.launchBillingFlow(activityContext, params);
        if (purchaseResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchaseFailed(describeResponseCode(purchaseResult.getResponseCode()), Integer.toString(purchaseResult.getResponseCode()), null);
        }
    }

    /**
     * Turns a billing response code into a localized message for onPurchaseFailed and for log
     * lines. DEVELOPER_ERROR and ERROR share one message, and codes without a case get the
     * unknown-error text followed by the number.
     */
    public final String describeResponseCode(int code) {

        switch (code) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return (Localization.translate("error-Cancelled_by_the_user"));
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return (Localization.translate("error-Billing_API_version_not_supported"));
            case BillingClient.BillingResponseCode.OK:
                return (Localization.translate("button-OK"));

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return (Localization.translate("error-Requested_product_not_available_for_purchase"));

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                return (Localization.translate("error-An_error_occurred_when_trying_to_purchase_the_item"));

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return (Localization.translate("error-Failure_to_purchase_since_item_is_already_owned"));

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return (Localization.translate("error-Failure_to_consume_since_item_is_not_owned"));

            default:
                return (Localization.translate("error-Unknown_Error") + " " + code);
        }
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}

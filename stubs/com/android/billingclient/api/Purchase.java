/*
 * Stand-in for Google Play Billing's Purchase: a purchase as the store reports it, its JSON
 * (orderId, productId, purchaseToken, purchaseState, acknowledged) and the store's signature of
 * that JSON. purchaseState holds one of the PurchaseState values.
 */
package com.android.billingclient.api;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Purchase {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JsonValue json;

    /**
     * Declares no exception, unlike the library's constructor, which throws JSONException on bad
     * JSON.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JsonReader().parse(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return json.getString("productId", null);
    }

    public String getOrderId() {
        return json.getString("orderId", null);
    }

    public String getPurchaseToken() {
        return json.getString("purchaseToken", null);
    }

    public int getPurchaseState() {
        return json.getInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return json.getBoolean("acknowledged", false);
    }

    /**
     * Holds only the list; the library's result also carries a BillingResult.
     */
    public static class PurchasesResult {
        private final List<Purchase> purchases;

        public PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}

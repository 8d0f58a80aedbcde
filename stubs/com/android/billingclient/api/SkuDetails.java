/*
 * Stand-in for Google Play Billing's SkuDetails: a product's store listing, read from its JSON
 * (productId, title, price, price_amount_micros, price_currency_code).
 */
package com.android.billingclient.api;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public final class SkuDetails {
    private final JsonValue json;

    public SkuDetails(String originalJson) {
        json = new JsonReader().parse(originalJson);
    }

    public String getSku() {
        return json.getString("productId", null);
    }

    public String getTitle() {
        return json.getString("title", null);
    }

    public String getPrice() {
        return json.getString("price", null);
    }

    public long getPriceAmountMicros() {
        return json.getLong("price_amount_micros", 0);
    }

    public String getPriceCurrencyCode() {
        return json.getString("price_currency_code", null);
    }
}

/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener: where a purchase flow's outcome
 * arrives.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api, pre-v5 SkuDetails API):
// billing is unavailable; no connection, no products, no purchases; no network, no threads.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.Collections;

public class BillingClient {

    /** Response codes (the app compares with OK; BILLING_UNAVAILABLE is what this stand-in answers). */
    public @interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    /** Product types. */
    public @interface SkuType {
        String SUBS = "subs";
    }

    // The app never builds a client (SubscriptionFragment's field stays null), so no builder is offered.
    private BillingClient() {
    }

    /** Answers at once with BILLING_UNAVAILABLE: the caller never considers itself connected. */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE));
    }

    /** Answers at once with BILLING_UNAVAILABLE and an empty (never null) list. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE),
                Collections.<SkuDetails>emptyList());
    }

    /** Shows nothing and never completes a purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
    }
}

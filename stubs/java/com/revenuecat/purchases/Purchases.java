// Stand-in for RevenueCat's Purchases SDK (com.revenuecat.purchases, pre-v5 PurchaserInfo API):
// answers unpaid; no network, no threads. Listeners are answered synchronously, on the calling thread.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import org.json.JSONException;

import java.util.Collections;
import java.util.Date;

public final class Purchases {

    static final String APP_USER_ID = "$RCAnonymousID:local";
    static final String ENTITLEMENT_ID = "Premium";
    static final String OFFERING_ID = "Premium";
    static final String PRODUCT_ID = "abonelik";
    static final String ANNUAL_PRICE = "\u20BA99,99"; // "₺99,99"

    private static volatile Purchases sharedInstance;
    private static volatile boolean debugLogsEnabled;
    /** Non-null only while a test has made the stand-in answer paid. */
    private static volatile Date premiumExpirationForTests;

    private Purchases() {
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    /**
     * Makes the shared instance. The api key is ignored. Every configure starts unpaid again, so a
     * paid answer set by one Robolectric test does not leak into the next (App.onCreate configures).
     */
    public static Purchases configure(Context context, String apiKey) {
        premiumExpirationForTests = null;
        Purchases purchases = new Purchases();
        sharedInstance = purchases;
        return purchases;
    }

    /** Like the real SDK, fails when configure was not called first. */
    public static Purchases getSharedInstance() {
        Purchases purchases = sharedInstance;
        if (purchases == null) {
            throw new IllegalStateException("There is no singleton instance. "
                    + "Make sure you configure Purchases before trying to get the default instance.");
        }
        return purchases;
    }

    /**
     * TEST ONLY (no app code calls it): with a date, the "Premium" entitlement is answered active with
     * that expiration date (the date is not compared with the clock); with null, unpaid again.
     * Purchases never complete either way.
     */
    public static void setPremiumForTests(Date expirationDate) {
        premiumExpirationForTests = expirationDate == null ? null : new Date(expirationDate.getTime());
    }

    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        listener.onReceived(currentPurchaserInfo());
    }

    /** One current offering "Premium" whose annual package sells "abonelik" at ₺99,99. */
    public void getOfferings(ReceiveOfferingsListener listener) {
        SkuDetails product;
        try {
            product = new SkuDetails("{\"productId\":\"" + PRODUCT_ID + "\",\"type\":\"subs\","
                    + "\"price\":\"" + ANNUAL_PRICE + "\",\"subscriptionPeriod\":\"P1Y\"}");
        } catch (JSONException e) {
            listener.onError(new PurchasesError("There was a problem with the store.", e.getMessage()));
            return;
        }
        Offering premium = new Offering(OFFERING_ID, new Package("$rc_annual", product));
        listener.onReceived(new Offerings(premium, Collections.singletonMap(OFFERING_ID, premium)));
    }

    /** No purchase ever completes: answers the error listener (store problem, not cancelled by the user). */
    public void purchasePackage(Activity activity, Package packageToPurchase, MakePurchaseListener listener) {
        listener.onError(new PurchasesError("There was a problem with the store.",
                "Billing is not available (stand-in)."), false);
    }

    private static PurchaserInfo currentPurchaserInfo() {
        Date expiration = premiumExpirationForTests;
        EntitlementInfo premium = new EntitlementInfo(ENTITLEMENT_ID, expiration != null,
                expiration == null ? null : new Date(expiration.getTime()));
        return new PurchaserInfo(APP_USER_ID,
                new EntitlementInfos(Collections.singletonMap(ENTITLEMENT_ID, premium)));
    }
}

// Stand-in for RevenueCat's Package (com.revenuecat.purchases, pre-v5: the product is a Play Billing SkuDetails).
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

public final class Package {
    private final String identifier;
    private final SkuDetails product;

    Package(String identifier, SkuDetails product) {
        this.identifier = identifier;
        this.product = product;
    }

    public SkuDetails getProduct() {
        return product;
    }
}

// Stand-in for RevenueCat's PurchaserInfo (com.revenuecat.purchases): entitlements and the original app user id.
package com.revenuecat.purchases;

public final class PurchaserInfo {
    private final String originalAppUserId;
    private final EntitlementInfos entitlements;

    PurchaserInfo(String originalAppUserId, EntitlementInfos entitlements) {
        this.originalAppUserId = originalAppUserId;
        this.entitlements = entitlements;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }

    public String getOriginalAppUserId() {
        return originalAppUserId;
    }
}

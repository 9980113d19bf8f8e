// Stand-in for RevenueCat's EntitlementInfos (com.revenuecat.purchases): entitlements by identifier.
package com.revenuecat.purchases;

import java.util.Map;

public final class EntitlementInfos {
    private final Map<String, EntitlementInfo> all;

    EntitlementInfos(Map<String, EntitlementInfo> all) {
        this.all = all;
    }

    /** The entitlement with this identifier, or null. Unpaid, "Premium" is present but inactive. */
    public EntitlementInfo get(String identifier) {
        return all.get(identifier);
    }
}

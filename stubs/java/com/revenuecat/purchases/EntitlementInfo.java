// Stand-in for RevenueCat's EntitlementInfo (com.revenuecat.purchases): active flag and expiration date.
package com.revenuecat.purchases;

import java.util.Date;

public final class EntitlementInfo {
    private final String identifier;
    private final boolean active;
    private final Date expirationDate;

    EntitlementInfo(String identifier, boolean active, Date expirationDate) {
        this.identifier = identifier;
        this.active = active;
        this.expirationDate = expirationDate;
    }

    public boolean isActive() {
        return active;
    }

    /** Null when unpaid. */
    public Date getExpirationDate() {
        return expirationDate == null ? null : new Date(expirationDate.getTime());
    }
}

// Stand-in for RevenueCat's Offerings (com.revenuecat.purchases): offerings by identifier.
package com.revenuecat.purchases;

import java.util.Map;

public final class Offerings {
    private final Offering current;
    private final Map<String, Offering> all;

    Offerings(Offering current, Map<String, Offering> all) {
        this.current = current;
        this.all = all;
    }

    /** The offering with this identifier, or null. */
    public Offering get(String identifier) {
        return all.get(identifier);
    }
}

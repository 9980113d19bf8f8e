// Stand-in for RevenueCat's Offering (com.revenuecat.purchases): an offering with an annual package.
package com.revenuecat.purchases;

public final class Offering {
    private final String identifier;
    private final Package annual;

    Offering(String identifier, Package annual) {
        this.identifier = identifier;
        this.annual = annual;
    }

    public Package getAnnual() {
        return annual;
    }
}

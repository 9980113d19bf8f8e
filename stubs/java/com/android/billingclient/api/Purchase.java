// Stand-in for Google Play Billing's Purchase (com.android.billingclient.api): a type only; no purchase is ever made.
package com.android.billingclient.api;

public final class Purchase {
    private Purchase() {
    }
}

// Stand-in for RevenueCat's PurchasesError (com.revenuecat.purchases): an error message.
package com.revenuecat.purchases;

/**
 * Holds two error messages but, unlike RevenueCat's class, no error code.
 */
public final class PurchasesError {
    private final String message;
    private final String underlyingErrorMessage;

    PurchasesError(String message, String underlyingErrorMessage) {
        this.message = message;
        this.underlyingErrorMessage = underlyingErrorMessage;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PurchasesError(message='" + message + "', underlyingErrorMessage='" + underlyingErrorMessage + "')";
    }
}

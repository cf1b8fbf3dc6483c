package com.android.billingclient.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for in-app billing, which can't be had here: it answers that no product is bought. Only
 * a test's own call to setPurchasedForTest marks one bought.
 */
public class BillingClient {
    private static final Set<String> purchased = new HashSet<>();

    public BillingClient(Context context) {
    }

    public boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /**
     * For tests alone: marks the product bought, or not bought again.
     */
    public static void setPurchasedForTest(String productId, boolean isPurchased) {
        if (isPurchased) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }
}

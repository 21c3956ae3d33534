/*
 * Builds a sku-to-product lookup from a map of sku to formatted price, wrapping each price in a
 * BillingPurchase; getPurchase returns null for a sku the map lacked.
 */
package com.ixtafen.learn_to_draw.utils.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the store answered with, by sku.
 */
public class BillingInventory {
    private final Map<String, BillingPurchase> purchases = new HashMap<>();

    public BillingInventory(Map<String, String> prices) {
        for (Map.Entry<String, String> entry : prices.entrySet()) {
            purchases.put(entry.getKey(), new BillingPurchase(entry.getValue()));
        }
    }

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}

/*
 * Holds one product's price string exactly as it was given; it cannot change after construction.
 */
package com.ixtafen.learn_to_draw.utils.billing;

/**
 * A product the store offers, with its price as the store formats it.
 */
public class BillingPurchase {
    private final String price;

    public BillingPurchase(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}

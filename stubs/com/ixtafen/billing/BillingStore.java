/*
 * Stand-in for the app store's billing service, which is not served here. It knows no products
 * and every purchase ends unpaid; only a test's own call (payNext) makes the next one pay.
 */
package com.ixtafen.billing;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class BillingStore {
    private static boolean payNext = false;

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    public static void payNext() {
        payNext = true;
    }

    /**
     * The prices of the products the store offers, by sku: none.
     */
    public static Map<String, String> queryPrices() {
        return new HashMap<>();
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        boolean paid = payNext;
        payNext = false;
        listener.onPurchaseFinished(sku, paid);
    }
}

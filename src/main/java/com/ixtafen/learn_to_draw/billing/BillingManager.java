/*
 * Lazily created singleton around BillingStore; the first getInstance call also builds the shared
 * BillingInventory from BillingStore.queryPrices. purchase passes the store's result to a
 * BillingListener. handleActivityResult only tells the caller whether a result carries
 * REQUEST_PURCHASE.
 */
package com.ixtafen.learn_to_draw.billing;

import android.app.Activity;
import android.content.Intent;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.billing.BillingStore;
import com.ixtafen.learn_to_draw.utils.billing.BillingInventory;

/**
 * Talks to the store: its products and the purchase of one. A paid purchase reaches the listener
 * as onVipStateChanged, an unpaid one as a message.
 */
public class BillingManager {
    public static final int REQUEST_PURCHASE = 10001;
    private static BillingManager instance;
    /**
     * Static and set together with instance, so getInventory returns null until getInstance has
     * been called once.
     */
    private static BillingInventory inventory;

    public interface BillingListener {
        void onVipStateChanged(String skuId, boolean subscribe);

        void showMessage(int messageRes);
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
            inventory = new BillingInventory(BillingStore.queryPrices());
        }
        return instance;
    }

    /**
     * Null until the store has answered.
     */
    public static BillingInventory getInventory() {
        return inventory;
    }

    public void purchase(Activity activity, String sku, final BillingListener listener) {
        BillingStore.purchase(activity, sku, new BillingStore.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String sku, boolean paid) {
                if (paid) {
                    listener.onVipStateChanged(sku, true);
                } else {
                    listener.showMessage(R.string.purchase_failed);
                }
            }
        });
    }

    /**
     * Returns true for REQUEST_PURCHASE whatever resultCode and data hold, so the caller counts
     * the result as handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_PURCHASE;
    }
}

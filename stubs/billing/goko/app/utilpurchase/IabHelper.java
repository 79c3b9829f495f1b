/*
 * Stand-in for the Google Play billing helper, which is not to be had here. It bills nothing:
 * setup succeeds and the inventory is the one below, which holds no purchase unless a test's own
 * call puts one into it. Only the members StartActivity calls are here.
 */
package goko.app.utilpurchase;

import android.content.Context;

public class IabHelper {

    /**
     * What the user owns; empty (unpaid) unless a test adds a purchase.
     */
    public static final Inventory INVENTORY = new Inventory();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    /**
     * Hands over a snapshot of the inventory, which a later consume leaves as it was.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true), INVENTORY.copy());
    }

    /**
     * Removes the purchase; the listener may be null.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        INVENTORY.erasePurchase(purchase.getSku());
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(true));
        }
    }
}

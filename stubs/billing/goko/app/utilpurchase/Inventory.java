/*
 * Stand-in for the billing helper's inventory (see IabHelper): the purchases by product id.
 */
package goko.app.utilpurchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    /**
     * Purchases only; the billing helper's own inventory also keeps the products' details.
     */
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    Inventory copy() {
        Inventory copy = new Inventory();
        copy.mPurchases.putAll(mPurchases);
        return copy;
    }

    void erasePurchase(String sku) {
        mPurchases.remove(sku);
    }
}

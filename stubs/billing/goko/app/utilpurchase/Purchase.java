/*
 * Stand-in for the billing helper's purchase (see IabHelper): the product id bought.
 */
package goko.app.utilpurchase;

public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}

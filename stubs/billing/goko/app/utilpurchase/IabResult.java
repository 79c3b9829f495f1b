/*
 * Stand-in for the billing helper's result (see IabHelper): success or failure only.
 */
package goko.app.utilpurchase;

public class IabResult {

    private final boolean mSuccess;

    public IabResult(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isFailure() {
        return !mSuccess;
    }
}

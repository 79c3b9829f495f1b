/*
 * A one-method callback that takes no arguments and returns nothing.
 */
package goko.app.interfaces;

public interface RefreshListener {
    void refreshCallBack();
}

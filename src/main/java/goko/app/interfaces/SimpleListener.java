/*
 * An argument-free callback whose method name matches the apps-list callback's method.
 */
package goko.app.interfaces;

public interface SimpleListener {
    void simpleCallBack();
}

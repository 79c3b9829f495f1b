/*
 * Callback that receives a list of apps as its only argument.
 */
package goko.app.interfaces;

import goko.app.model.App;

import java.util.List;

public interface AppsFinderAsyncTaskListener {
    void simpleCallBack(List<App> apps);
}

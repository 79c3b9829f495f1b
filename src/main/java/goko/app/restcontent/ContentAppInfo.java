/*
 * Gson shape of a JSON answer whose single key app holds one App.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.App;

public class ContentAppInfo {

    @SerializedName("app")
    @Expose
    private App app;

    public App getApp() {
        return app;
    }
}

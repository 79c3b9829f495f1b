/*
 * Gson shape of a JSON answer whose apps key holds a list of App.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.App;

import java.util.List;

public class ContentApps {

    @SerializedName("apps")
    @Expose
    private List<App> apps;

    public List<App> getApps() {
        return apps;
    }
}

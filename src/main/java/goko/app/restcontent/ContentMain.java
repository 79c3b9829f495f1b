/*
 * Gson shape of the main answer: six lists of App under the apps_new, apps_special, apps_top,
 * apps_best, apps_goko and apps_spot keys, plus one string for the special row. Each getter
 * returns the field as Gson filled it. A key missing from the JSON therefore comes back as null,
 * not as an empty list, and callers must check for that before iterating.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.App;

import java.util.List;

/**
 * Answer of the main request: the home rows and the spotlight.
 */
public class ContentMain {

    @SerializedName("apps_new")
    @Expose
    private List<App> appsNew;

    @SerializedName("apps_special")
    @Expose
    private List<App> appsSpecial;

    @SerializedName("apps_special_string")
    @Expose
    private String appsSpecialString;

    @SerializedName("apps_top")
    @Expose
    private List<App> appsTop;

    @SerializedName("apps_best")
    @Expose
    private List<App> appsBest;

    @SerializedName("apps_goko")
    @Expose
    private List<App> appsGoko;

    @SerializedName("apps_spot")
    @Expose
    private List<App> appsSpot;

    public List<App> getAppsNew() {
        return appsNew;
    }

    public List<App> getAppsSpecial() {
        return appsSpecial;
    }

    public String getAppsSpecialString() {
        return appsSpecialString;
    }

    public List<App> getAppsTop() {
        return appsTop;
    }

    public List<App> getAppsBest() {
        return appsBest;
    }

    public List<App> getAppsGoko() {
        return appsGoko;
    }

    public List<App> getAppsSpot() {
        return appsSpot;
    }
}

/*
 * Holds the filter, sort and paging values of one app list request. Only category, developer,
 * search text and count limit can be changed after construction; the other fields keep the values
 * set here. A later change to the stored device is not seen by an Options that already exists.
 */
package goko.app;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * What an app list asks the server for (RetrofitManager.getApps). The device is the stored
 * "deviceVR"; every other option starts at "all".
 */
public class Options {

    private int appType;
    private int special = 0;
    private boolean specialOnly = false;
    private final int device;
    private int categoryId = 0;
    private boolean search = false;
    private String searchText;
    private int devId = 0;
    private int price = 0;
    private float rating = 0;
    private int ratingCount = 0;
    private int sortBy = 0;
    private int sortOrder = 0;
    private int appIdLast = 0;
    /**
     * Defaults to 100, while the other numeric options start at 0.
     */
    private int mysqlLimit = 100;
    private int mysqlCountLimit = 0;

    public Options(Context context, int appType) {
        this.appType = appType;
        // Falls back to 0 when no device was saved.
        device = PreferenceManager.getDefaultSharedPreferences(context).getInt("deviceVR", 0);
    }

    public int getAppType() {
        return appType;
    }

    public int getSpecial() {
        return special;
    }

    public boolean isSpecialOnly() {
        return specialOnly;
    }

    public int getDevice() {
        return device;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isSearch() {
        return search;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        // Any text, even an empty one, turns search on, and nothing turns it off again;
        // SearchActivity sets it on every load through a new Options.
        this.search = true;
        this.searchText = searchText;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getPrice() {
        return price;
    }

    public float getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public int getSortBy() {
        return sortBy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getAppIdLast() {
        return appIdLast;
    }

    public int getMysqlLimit() {
        return mysqlLimit;
    }

    public int getMysqlCountLimit() {
        return mysqlCountLimit;
    }

    public void setMysqlCountLimit(int mysqlCountLimit) {
        this.mysqlCountLimit = mysqlCountLimit;
    }
}

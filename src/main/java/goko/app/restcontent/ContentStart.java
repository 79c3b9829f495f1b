/*
 * Gson shape of the start answer: the user's id, the latest and minimum versions, and numbers
 * about notification, new apps, promotion, adverts and translation, all read from snake_case keys.
 * Every field except translation_needed is an int, so a key absent from the JSON reads as 0. A
 * missing translation_needed reads as false. The class gives no way to tell an absent key from a
 * zero the server sent.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the start requests (register and info).
 */
public class ContentStart {

    @SerializedName("user_id")
    @Expose
    private int userId;

    @SerializedName("version")
    @Expose
    private int version;

    @SerializedName("min_version")
    @Expose
    private int minVersion;

    @SerializedName("notification")
    @Expose
    private int notification;

    @SerializedName("new_apps_count")
    @Expose
    private int newAppsCount;

    @SerializedName("promote")
    @Expose
    private int promote;

    @SerializedName("advert_count")
    @Expose
    private int advertCount;

    @SerializedName("advert_full")
    @Expose
    private int advertFull;

    @SerializedName("translation_needed")
    @Expose
    private boolean translationNeeded;

    public int getUserId() {
        return userId;
    }

    public int getVersion() {
        return version;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getNotification() {
        return notification;
    }

    public int getNewAppsCount() {
        return newAppsCount;
    }

    public int getPromote() {
        return promote;
    }

    public int getAdvertCount() {
        return advertCount;
    }

    public int getAdvertFull() {
        return advertFull;
    }

    public boolean isTranslationNeeded() {
        return translationNeeded;
    }
}

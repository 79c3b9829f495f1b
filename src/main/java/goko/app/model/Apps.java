package goko.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of apps kept as JSON under one name in the default shared preferences, one entry a package.
 */
public class Apps {

    private final SharedPreferences mPref;
    private final String mStoreName;
    private final Gson gson = new Gson();

    public Apps(Context context, String storeName) {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        mStoreName = storeName;
    }

    public List<App> getAppsStored() {
        String json = mPref.getString(mStoreName, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<App>>() {
        }.getType());
    }

    /**
     * The given apps whose package is not stored.
     */
    public List<App> getAppsNotInList(List<App> apps) {
        List<App> stored = getAppsStored();
        List<App> notStored = new ArrayList<>();
        for (App app : apps) {
            if (indexOf(stored, app.getPackageApp()) < 0) {
                notStored.add(app);
            }
        }
        return notStored;
    }

    /**
     * Merges the given apps into the store by package and returns the whole store. An empty list
     * empties the store.
     */
    public List<App> addApps(List<App> apps) {
        List<App> stored = new ArrayList<>();
        if (!apps.isEmpty()) {
            stored = getAppsStored();
            for (App app : apps) {
                int index = indexOf(stored, app.getPackageApp());
                if (index < 0) {
                    stored.add(app);
                } else {
                    stored.set(index, app);
                }
            }
        }
        mPref.edit().putString(mStoreName, gson.toJson(stored)).apply();
        return stored;
    }

    private int indexOf(List<App> apps, String packageApp) {
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageApp().equals(packageApp)) {
                return i;
            }
        }
        return -1;
    }
}

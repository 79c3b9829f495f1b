/*
 * Reads and toggles favourite app ids. getFavos parses the stored string into a mutable list,
 * isFavo checks it and redraws the optional mark, and toggleFavo writes the changed list back,
 * tells the server and then calls isFavo. Each instance reads the preferences afresh, so
 * short-lived instances all see the same state.
 */
package goko.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;

import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentInfo;
import goko.app.util.CustomException;
import goko.app.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Favourites are app ids kept as "1,2,3" under "favos" in the default shared preferences. With an
 * ImageView, every answer also sets its mark.
 */
public class Favo {

    private final Context mContext;
    private final SharedPreferences mPref;
    /**
     * This is null when the one-argument constructor is used, and isFavo then only returns the
     * answer.
     */
    private ImageView mImageView;

    public Favo(Context context) {
        mContext = context;
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Favo(Context context, ImageView imageView) {
        this(context);
        mImageView = imageView;
    }

    public boolean isFavo(int idApp) {
        // Ids are compared as whole strings, so a stored 11 does not match 1.
        boolean favo = getFavos().contains(String.valueOf(idApp));
        if (mImageView != null) {
            mImageView.setImageResource(favo ? R.drawable.ic_favo_on : R.drawable.ic_favo_off);
        }
        return favo;
    }

    /**
     * Flips the favourite, stores it and tells the server.
     */
    public boolean toggleFavo(int idApp) {
        List<String> favos = getFavos();
        // remove reports whether the id was present. With "3,7" stored, toggling 7 removes it and
        // gives false. Toggling 5 finds nothing, gives true and stores "3,7,5".
        boolean favo = !favos.remove(String.valueOf(idApp));
        if (favo) {
            favos.add(String.valueOf(idApp));
        }
        // The local list is saved before the server call. A failed call or a missing connection is
        // only logged, and the change stands.
        mPref.edit().putString("favos", TextUtils.join(",", favos)).apply();
        try {
            RetrofitManager.getInstance(mContext).setFavo(idApp, favo, new RetrofitCallBack<ContentInfo>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentInfo> call, Response<ContentInfo> response) {
                    new LogHelper().info("setFavo", String.valueOf(responseCode));
                }

                @Override
                public void onMyFailure(Call call, Throwable t) {
                    new LogHelper().info("setFavo", String.valueOf(t.getMessage()));
                }
            });
        } catch (CustomException e) {
            new LogHelper().info("setFavo", e.getMessage());
        }
        isFavo(idApp);
        return favo;
    }

    private List<String> getFavos() {
        String favos = mPref.getString("favos", "");
        // Splitting an empty string would give one empty id. Arrays.asList on its own is
        // fixed-size, so the remove and add in toggleFavo need the ArrayList copy.
        return favos.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(favos.split(",")));
    }
}

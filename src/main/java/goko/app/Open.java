package goko.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import goko.app.model.App;

/**
 * Opens the store page, a web page or the in-app page of an app.
 */
public class Open {

    private final Context mContext;

    public Open(Context context) {
        mContext = context;
    }

    public void openStore(String packageApp) {
        openUrl("https://play.google.com/store/apps/details?id=" + packageApp);
    }

    public void openUrl(String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }

    /**
     * The logo is the shared element of the transition into the in-app page.
     */
    public void openInAppStore(ImageView logo, App app) {
        Intent intent = new Intent(mContext, AppInfoActivity.class).putExtra(AppInfoActivity.EXTRA_APP, app);
        if (mContext instanceof Activity) {
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, logo, "logo").toBundle());
        } else {
            mContext.startActivity(intent);
        }
    }
}

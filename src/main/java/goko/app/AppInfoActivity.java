/*
 * Fills the app page from the App passed in the intent, then asks the server for the same app by
 * id and redraws the page with the answer. RestActivity calls load on create and on retry; mApp is
 * kept across calls, so only the first call reads the intent.
 */
package goko.app;

import android.widget.ImageView;
import android.widget.TextView;

import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.model.App;
import goko.app.rest.RetrofitManager;

/**
 * The in-app page of an app: shown from the App it is opened with, then refreshed from the server.
 */
public class AppInfoActivity extends RestActivity {

    public static final String EXTRA_APP = "APP";
    private App mApp;

    @Override
    protected int getLayout() {
        return R.layout.activity_app_info;
    }

    @Override
    protected void load() {
        if (mApp == null) {
            // This must run before the request, which reads the id from mApp.
            show((App) getIntent().getSerializableExtra(EXTRA_APP));
        }
        RetrofitManager manager = getManager();
        if (manager != null) {
            manager.getApp(mApp.getIdApp(), getLocale(), request(body -> show(body.getApp())));
        }
    }

    private void show(App app) {
        mApp = app;
        AppListRecyclerAdapter.loadIcon(this, app.getIcon(), findViewById(R.id.imageView_logo));
        ((TextView) findViewById(R.id.textview_name)).setText(app.getNameApp());
        ((TextView) findViewById(R.id.textview_dev)).setText(app.getNameDev());
        ((TextView) findViewById(R.id.textview_rating)).setText(getString(R.string.rating, app.getRatingApp(), app.getRatingCount()));
        ((TextView) findViewById(R.id.textview_price)).setText(app.getPrice());
        ((TextView) findViewById(R.id.textview_description)).setText(app.getShortDescription());
        final ImageView favo = findViewById(R.id.imageview_favo);
        new Favo(this, favo).isFavo(app.getIdApp());
        // Both listeners read mApp when tapped, so after the server answers they act on the
        // refreshed app; Favo redraws the mark after the toggle.
        favo.setOnClickListener(view -> new Favo(this, favo).toggleFavo(mApp.getIdApp()));
        findViewById(R.id.button_store).setOnClickListener(view -> new Open(this).openStore(mApp.getPackageApp()));
    }
}

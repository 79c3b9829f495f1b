package goko.app;

import android.content.Intent;
import android.os.Bundle;

import goko.app.rest.RetrofitManager;

/**
 * The apps of a type ("APP_TYPE"), a category ("CATEGORY", 0 = all) or a developer ("DEV_ID"),
 * with "COUNT" > 0 only the newest that many, under the title "CATEGORY_NAME".
 */
public class AppListActivity extends RestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("CATEGORY_NAME");
        if (title != null) {
            setTitle(title);
        }
        super.onCreate(savedInstanceState);
    }

    protected Options getOptions() {
        Intent intent = getIntent();
        Options options = new Options(this, intent.getIntExtra("APP_TYPE", 7));
        options.setCategoryId(intent.getIntExtra("CATEGORY", 0));
        options.setDevId(intent.getIntExtra("DEV_ID", 0));
        options.setMysqlCountLimit(intent.getIntExtra("COUNT", 0));
        return options;
    }

    @Override
    protected void load() {
        RetrofitManager manager = getManager();
        if (manager != null) {
            manager.getApps(getOptions(), getLocale(), request(body -> showApps(body.getApps())));
        }
    }
}

/*
 * Loads the developers and lists them by name; each one opens AppListActivity with that
 * developer's apps.
 */
package goko.app;

import android.content.Intent;

import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentDevs;

import java.util.ArrayList;
import java.util.List;

/**
 * The developers; a developer opens its apps under its name.
 */
public class DevListActivity extends RestActivity {

    @Override
    protected void load() {
        RetrofitManager manager = getManager();
        if (manager != null) {
            manager.getDevs(getDevice(), getLocale(), request((ContentDevs body) -> {
                final List<ContentDevs.Dev> devs = body.getDevs();
                List<String> names = new ArrayList<>();
                for (ContentDevs.Dev dev : devs) {
                    // Labels follow the list order, so position 2 in the ListView is devs.get(2)
                    // in the click handler below.
                    names.add(dev.getNameDev() + " (" + dev.getCount() + ")");
                }
                // The developer's name becomes the list title, and the type is the constant 7, not
                // a value taken from this screen's intent.
                showNames(names, (parent, view, position, id) -> startActivity(new Intent(this, AppListActivity.class)
                        .putExtra("DEV_ID", devs.get(position).getIdDev())
                        .putExtra("CATEGORY_NAME", devs.get(position).getNameDev())
                        .putExtra("APP_TYPE", 7)));
            }));
        }
    }
}

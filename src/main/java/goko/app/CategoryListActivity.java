/*
 * Loads the categories of one app type and lists them by name; each one opens AppListActivity for
 * that category.
 */
package goko.app;

import android.content.Intent;
import android.preference.PreferenceManager;

import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of an app type ("APP_TYPE"); a category opens its apps.
 */
public class CategoryListActivity extends RestActivity {

    @Override
    protected void load() {
        final int type = getIntent().getIntExtra("APP_TYPE", 1);
        int userId = PreferenceManager.getDefaultSharedPreferences(this).getInt("userId", 0);
        RetrofitManager manager = getManager();
        if (manager != null) {
            // The stored user id falls back to 0 when none was saved; the type, user, device and
            // locale are all sent to the server with the call.
            manager.getCategories(type, userId, getDevice(), 0, getLocale(), request((ContentCategories body) -> {
                final List<ContentCategories.Category> categories = body.getCategories();
                List<String> names = new ArrayList<>();
                for (ContentCategories.Category category : categories) {
                    // Each label is a name and a count, as in "Games (12)". Labels are built in
                    // list order, so a row position is also the index into categories.
                    names.add(category.getNameCategory() + " (" + category.getCount() + ")");
                }
                showNames(names, (parent, view, position, id) -> startActivity(new Intent(this, AppListActivity.class)
                        .putExtra("CATEGORY", categories.get(position).getIdCategory())
                        .putExtra("CATEGORY_NAME", categories.get(position).getNameCategory())
                        .putExtra("APP_TYPE", type)));
            }));
        }
    }
}

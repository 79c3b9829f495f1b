/*
 * Opens each list screen with a hand-built intent. Once the local AppHost's answer has arrived, it
 * checks what the screen shows and which intent a tap starts. The helpers share one pattern: build
 * and set up the activity, wait with AppHost.waitFor until a view turns visible, then read the
 * laid-out rows. Started intents are taken from the Robolectric shadow and often fed straight into
 * the next screen, so the extras one screen writes are the ones the next one reads.
 */
package goko.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import goko.stub.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ListScreensTest extends HostTest {

    /**
     * Runs the activity through create, start, resume and visible before returning it, so its
     * views can be looked up at once.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds an explicit intent for a screen; callers add the extras each screen expects.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The names the app list shows, once its answer has arrived.
     */
    private static List<String> shownApps(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview_list);
        // Reads only after the list is visible and has a child, so names are not read before any
        // row is laid out. Only laid-out children are read, so the result can be shorter than the
        // adapter's count.
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_name)).getText().toString());
        }
        return names;
    }

    private static ListView shownNames(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.listview_names);
        // Only visibility is awaited here, because callers read entries through the adapter, which
        // does not depend on laid-out rows.
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Each call takes the next intent the activity started and removes it from the shadow's queue,
     * so a second call returns the one after.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theAppListShowsTheAppsOfATypeACategoryAndACount() throws Exception {
        Intent puzzles = intent(AppListActivity.class).putExtra("APP_TYPE", 3).putExtra("CATEGORY", 5).putExtra("CATEGORY_NAME", "Puzzle");
        AppListActivity activity = open(AppListActivity.class, puzzles);
        // Type 3 with category 5 shows four apps. The names are compared on the first three shown
        // rows, and the total is checked on the adapter, which holds all four.
        assertEquals(List.of("Puzzle Pals", "Trivia Cast", "Word Tiles"), shownApps(activity).subList(0, 3));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerview_list)).getAdapter().getItemCount());
        assertEquals("Puzzle", activity.getTitle().toString());

        // Category 0 with COUNT 2 gives exactly two apps, so the full list of shown names is
        // compared.
        Intent notified = intent(AppListActivity.class).putExtra("CATEGORY", 0).putExtra("APP_TYPE", 3).putExtra("COUNT", 2);
        assertEquals(List.of("Karaoke Star", "Puzzle Pals"), shownApps(open(AppListActivity.class, notified)));
    }

    @Test
    public void aCategoryOpensItsApps() throws Exception {
        Activity activity = open(CategoryListActivity.class, intent(CategoryListActivity.class).putExtra("APP_TYPE", 5));
        ListView list = shownNames(activity);
        assertEquals("Classic (2)", list.getAdapter().getItem(0));
        // Tapping position 1 must start the list screen with that category's id 7 and pass type 5
        // through.
        list.performItemClick(null, 1, 1);
        Intent digital = next(activity);
        assertEquals(7, digital.getIntExtra("CATEGORY", 0));
        assertEquals(5, digital.getIntExtra("APP_TYPE", 0));
        assertEquals(List.of("Cast Timer", "Big Digits"), shownApps(open(AppListActivity.class, digital)));
    }

    @Test
    public void searchListsTheMatchesOfTheTypedTextAndAllAppsForAnEmptyField() throws Exception {
        Activity activity = open(SearchActivity.class, intent(SearchActivity.class));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview_list).getVisibility());
        EditText field = activity.findViewById(R.id.edittext_search);
        field.setText("tiles");
        // The search is triggered through the editor's search action, as a keyboard would send it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("Word Tiles"), shownApps(activity));

        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty field lists every app, 20 in the adapter. The adapter count is awaited rather
        // than the shown rows, because not all 20 need be laid out.
        AppHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview_list)).getAdapter().getItemCount() == 20);
    }

    @Test
    public void aDeveloperOpensItsApps() throws Exception {
        Activity activity = open(DevListActivity.class, intent(DevListActivity.class));
        ListView list = shownNames(activity);
        // Entries read as a name followed by the app count in brackets.
        assertEquals("Goko (5)", list.getAdapter().getItem(1));
        // The tap on position 4 passes the developer's name as CATEGORY_NAME; the list opened with
        // that intent shows three apps.
        list.performItemClick(null, 4, 4);
        Intent tinyTiles = next(activity);
        assertEquals("Tiny Tiles", tinyTiles.getStringExtra("CATEGORY_NAME"));
        assertEquals(List.of("Art Frame", "Puzzle Pals", "Word Tiles"), shownApps(open(AppListActivity.class, tinyTiles)));
    }

    @Test
    public void theTranslationScreenShowsTheStateOfTheDeviceLanguage() throws Exception {
        // The default locale is JVM-wide, so the old one is kept here and restored in finally to
        // leave other tests unaffected.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            Activity activity = open(TranslationActivity.class, intent(TranslationActivity.class));
            TextView info = activity.findViewById(R.id.textview_info);
            AppHost.waitFor(() -> info.getVisibility() == View.VISIBLE);
            assertEquals("Deutsch: 80% translated", info.getText().toString());
            Locale.setDefault(Locale.JAPAN);
            activity = open(TranslationActivity.class, intent(TranslationActivity.class));
            TextView missing = activity.findViewById(R.id.textview_info);
            AppHost.waitFor(() -> missing.getVisibility() == View.VISIBLE);
            // A language with no entry shows the locale's own display name with a not-translated
            // text.
            assertEquals(Locale.JAPAN.getDisplayLanguage() + ": not translated yet", missing.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anAppOpensItsInAppPageWhoseButtonOpensTheStore() throws Exception {
        Activity list = open(AppListActivity.class, intent(AppListActivity.class).putExtra("APP_TYPE", 8));
        assertEquals("Night Sky", shownApps(list).get(0));
        ((RecyclerView) list.findViewById(R.id.recyclerview_list)).getChildAt(0).performClick();
        Intent page = next(list);
        assertEquals(AppInfoActivity.class.getName(), page.getComponent().getClassName());

        Activity activity = open(AppInfoActivity.class, page);
        // The page is read only after its error card is gone, which the test takes to mean the
        // details have loaded.
        AppHost.waitFor(() -> activity.findViewById(R.id.card_error).getVisibility() == View.GONE);
        assertEquals("Night Sky", ((TextView) activity.findViewById(R.id.textview_name)).getText().toString());
        assertEquals("Pixel Works", ((TextView) activity.findViewById(R.id.textview_dev)).getText().toString());
        assertEquals("The stars as a watch face.", ((TextView) activity.findViewById(R.id.textview_description)).getText().toString());
        // The store button must start a VIEW intent for the store page, addressed by the app's
        // package name.
        activity.findViewById(R.id.button_store).performClick();
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pixelworks.nightsky", store.getDataString());
    }
}

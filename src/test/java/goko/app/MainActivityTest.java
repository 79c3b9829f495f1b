/*
 * Checks the home screen against the local AppHost: its rows, spotlight and special card, the
 * error card and retry, the info cards driven by stored preferences, favourites shared across
 * rows, the buttons' targets, premium and the settings switch. Tests write preferences with commit
 * before home() builds a fresh MainActivity. A test that changes them calls home() again to see
 * the effect, rather than reusing the activity it already has.
 */
package goko.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import goko.stub.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends HostTest {

    /**
     * Returns only once the new-apps row has laid out a child, taken as the sign that the main
     * answer has been applied.
     */
    private Activity home() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview_new)).getChildCount() > 0);
        return activity;
    }

    /**
     * Finds a laid-out item by its shown name; an item that is not laid out counts as absent and
     * fails the test.
     */
    private static View item(Activity activity, int row, String name) {
        RecyclerView recyclerView = activity.findViewById(row);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View item = recyclerView.getChildAt(i);
            if (((TextView) item.findViewById(R.id.textview_name)).getText().toString().equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name + " is not in the row");
    }

    /**
     * Equal constant states mean both drawables come from the ic_favo_on resource, which tells the
     * on mark from the off one without comparing pixels.
     */
    private static boolean favoShown(Activity activity, ImageView mark) {
        return mark.getDrawable().getConstantState().equals(activity.getDrawable(R.drawable.ic_favo_on).getConstantState());
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * An implicit intent yields its data string. An explicit one yields its short class name and
     * its APP_TYPE, which is 0 when absent, for example ".AppListActivity 7".
     */
    private static String nextActivity(Activity activity, int clicked) {
        activity.findViewById(clicked).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getShortClassName() + " " + intent.getIntExtra("APP_TYPE", 0);
    }

    @Test
    public void theRowsFillFromTheServerWithoutThisAppAndTheSpecialCardOnlyWithApps() throws Exception {
        Activity activity = home();
        assertEquals("Cast Timer", ((TextView) ((RecyclerView) activity.findViewById(R.id.recyclerview_new)).getChildAt(0).findViewById(R.id.textview_name)).getText().toString());
        assertEquals("Trivia Cast", ((TextView) activity.findViewById(R.id.textview_spotlight_title)).getText().toString());
        assertEquals("Special for Chromecast Ultra", ((TextView) activity.findViewById(R.id.text_view_card_special)).getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.framelayout_card_apps_special));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerview_goko)).getAdapter().getItemCount());
        item(activity, R.id.recyclerview_goko, "Cast Timer");

        // With the stored device value 4, a rebuilt screen hides the special card that showed
        // before.
        prefs.edit().putInt("deviceVR", 4).commit();
        assertEquals(View.GONE, visibility(home(), R.id.framelayout_card_apps_special));
    }

    @Test
    public void anErrorShowsTheErrorCardAndRetryLoadsAgain() throws Exception {
        // Stopping the host before the screen is built makes its request fail, so the error card
        // and retry button appear.
        host.stop();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> activity.findViewById(R.id.button_retry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visibility(activity, R.id.linear_content));
        assertTrue(((TextView) activity.findViewById(R.id.textview_error)).getText().toString().contains("127.0.0.1"));

        // A new host is started before the retry; the base class stops it after the test.
        host = new AppHost();
        activity.findViewById(R.id.button_retry).performClick();
        AppHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview_new)).getChildCount() > 0);
        assertEquals(View.GONE, visibility(activity, R.id.card_error));
        assertEquals(View.VISIBLE, visibility(activity, R.id.framelayout_apps_goko));
    }

    @Test
    public void theInfoCardsFollowTheStoredStateAndTheNotificationAnswerIsStored() throws Exception {
        // Start count 6, a needed translation and update value 2 show the translate and update
        // cards and hide the rate card.
        prefs.edit().putInt("appStartedCounter", 6).putBoolean("translationNeeded", true).putInt("update", 2).commit();
        Activity activity = home();
        assertEquals(View.VISIBLE, visibility(activity, R.id.card_translate));
        assertEquals(View.GONE, visibility(activity, R.id.card_rate));
        assertEquals(View.VISIBLE, visibility(activity, R.id.card_update));
        // The notification button stores true and hides its card on the same screen.
        activity.findViewById(R.id.button_notification).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals(View.GONE, visibility(activity, R.id.card_notification));

        // With count 11, no translation needed and update 1, the cards flip: rate shows, and
        // translate and update hide.
        prefs.edit().putInt("appStartedCounter", 11).putBoolean("translationNeeded", false).putInt("update", 1)
                .putBoolean("infoNotification", true).commit();
        activity = home();
        assertEquals(View.GONE, visibility(activity, R.id.card_translate));
        assertEquals(View.VISIBLE, visibility(activity, R.id.card_rate));
        assertEquals(View.GONE, visibility(activity, R.id.card_update));
        // Cancelling stores false for both notification and infoNotification.
        activity.findViewById(R.id.button_notification_cancel).performClick();
        assertFalse(prefs.getBoolean("notification", true));
        assertFalse(prefs.getBoolean("infoNotification", true));
    }

    @Test
    public void aFavouriteToggledInOneRowShowsInEveryRowAndTheSpotlight() throws Exception {
        Activity activity = home();
        ImageView spotlight = activity.findViewById(R.id.imageview_spotlight_favo);
        assertFalse(favoShown(activity, spotlight));
        // A tap on one row's mark must reach the same app's mark in another row and in the
        // spotlight. The other row is awaited because the update may land after the click returns.
        item(activity, R.id.recyclerview_goko, "Trivia Cast").findViewById(R.id.imageview_favo).performClick();
        AppHost.waitFor(() -> favoShown(activity, item(activity, R.id.recyclerview_best, "Trivia Cast").findViewById(R.id.imageview_favo)));
        assertTrue(favoShown(activity, spotlight));
        // Favo reads the stored favourites, so id 12 being set shows the toggle was saved, not
        // only drawn.
        assertTrue(new Favo(activity).isFavo(12));

        // The spotlight's own mark toggles the app off again, which must show in a row and in
        // storage.
        spotlight.performClick();
        AppHost.waitFor(() -> !favoShown(activity, item(activity, R.id.recyclerview_goko, "Trivia Cast").findViewById(R.id.imageview_favo)));
        assertFalse(new Favo(activity).isFavo(12));
    }

    @Test
    public void theHomeButtonsOpenTheirScreens() throws Exception {
        Activity activity = home();
        // Each result is the started screen and its APP_TYPE, or the link for an implicit intent;
        // the spotlight opens the app page with no type.
        assertEquals(".AppListActivity 7", nextActivity(activity, R.id.layout_more_new));
        assertEquals(".AppListActivity 8", nextActivity(activity, R.id.layout_more_best));
        assertEquals(".SearchActivity 0", nextActivity(activity, R.id.card_search));
        assertEquals(".DevListActivity 0", nextActivity(activity, R.id.layout_developers));
        assertEquals(".CategoryListActivity 1", nextActivity(activity, R.id.layout_apps));
        assertEquals(".CategoryListActivity 3", nextActivity(activity, R.id.layout_games));
        assertEquals(activity.getString(R.string.url_googleplaydev), nextActivity(activity, R.id.layout_more_goko));
        assertEquals(".AppInfoActivity 0", nextActivity(activity, R.id.card_spotlight));
    }

    @Test
    public void premiumComesFromAPurchaseOrARunningRewardAndHidesTheBanner() throws Exception {
        assertFalse(Ad.isPremium(home()));
        assertEquals(View.VISIBLE, visibility(home(), R.id.linearlayout_ad));
        // A reward time a second in the past no longer counts, while one a minute ahead hides the
        // banner.
        prefs.edit().putLong("premiumReward", System.currentTimeMillis() - 1000).commit();
        assertFalse(Ad.isPremium(home()));
        prefs.edit().putLong("premiumReward", System.currentTimeMillis() + 60000).commit();
        assertEquals(View.GONE, visibility(home(), R.id.linearlayout_ad));
        // A purchase flag alone, with the reward removed, also hides the banner.
        prefs.edit().remove("premiumReward").putBoolean("userPremium", true).commit();
        assertEquals(View.GONE, visibility(home(), R.id.linearlayout_ad));
    }

    @Test
    public void theSettingsSwitchStoresTheNotificationFlag() throws Exception {
        Activity activity = home();
        // Opening settings adds a fragment; idling the main looper runs the pending transaction so
        // the fragment can be found.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container_settings);
        assertEquals(null, settings.findPreference("deviceVR"));
        ListView list = settings.getView().findViewById(android.R.id.list);
        // The first entry toggles the notification flag: one click stores false, and the next
        // stores true again.
        list.performItemClick(null, 0, 0);
        assertFalse(prefs.getBoolean("notification", true));
        list.performItemClick(null, 0, 0);
        assertTrue(prefs.getBoolean("notification", false));
    }
}

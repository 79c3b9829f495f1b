/*
 * The README's start: runs the app from its launcher activity under Robolectric against the store
 * stand-in, as a new user goes through it (accept the privacy policy, reach the home screen), and
 * prints what each screen shows. Run it with: mvn -B -q test -Dtest=StartApp
 */
package goko.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import goko.app.PrivacyPolicyActivity;
import goko.app.R;
import goko.app.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            System.out.println("Store stand-in at " + host.server.getBaseUrl());
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Activity privacy = next(start);
            System.out.println("Privacy policy: " + text(privacy, R.id.textview_privacy));
            System.out.println("Tapping Accept");
            privacy.findViewById(R.id.button_accept).performClick();
            Activity starting = next(privacy);
            AppHost.waitFor(starting::isFinishing);
            Activity main = next(starting);
            AppHost.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerview_new)).getChildCount() > 0);
            System.out.println("Home screen of " + main.getClass().getSimpleName() + ":");
            System.out.println("  spotlight: " + text(main, R.id.textview_spotlight_title));
            row(main, "new", R.id.recyclerview_new);
            row(main, text(main, R.id.text_view_card_special), R.id.recyclerview_special);
            row(main, "top", R.id.recyclerview_top);
            row(main, "best rated", R.id.recyclerview_best);
            row(main, "own apps", R.id.recyclerview_goko);
        } finally {
            host.stop();
        }
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " opened " + intent.getComponent().getShortClassName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void row(Activity activity, String title, int id) {
        RecyclerView row = activity.findViewById(id);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            names.append(i == 0 ? "" : ", ").append(((TextView) item.findViewById(R.id.textview_name)).getText());
        }
        System.out.println("  " + title + ": " + names);
    }
}

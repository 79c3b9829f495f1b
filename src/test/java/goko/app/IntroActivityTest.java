/*
 * Drives the first-run path under Robolectric. With a home launcher registered, StartActivity must
 * finish and start IntroActivity. The intro's two switches write a device value to the
 * preferences, and its done button clears the intro flag and opens MainActivity. The intro is
 * built from the exact intent StartActivity started, so any extras that intent carries reach the
 * intro as they would in the app.
 */
package goko.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Switch;

import goko.stub.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IntroActivityTest extends HostTest {

    @Test
    public void aNamedLauncherGetsTheVrIntroWhoseSwitchesStoreTheDevice() throws Exception {
        // Stores the policy as accepted before the start screen is built; commit writes
        // synchronously, so the flag is already saved when setup runs.
        prefs.edit().putBoolean("acceptedPrivacyPolicy", true).commit();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.google.android.apps.nexuslauncher";
        home.activityInfo.name = "Launcher";
        // Registers an activity that resolves the MAIN/HOME intent, so package manager queries for
        // the home screen find a named launcher.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), home);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Setup returns before the start screen decides; waitFor polls until it is finishing, and
        // only then is its next started intent read.
        AppHost.waitFor(start::isFinishing);
        Intent intro = shadowOf(start).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        Switch cardboard = activity.findViewById(R.id.switch_cardboard);
        Switch daydream = activity.findViewById(R.id.switch_daydream);
        cardboard.setChecked(false);
        // The expected values add up as 2 for cardboard and 4 for daydream: daydream alone gives
        // 4, both give 6, cardboard alone gives 2.
        assertEquals(4, prefs.getInt("deviceVR", 0));
        daydream.setChecked(false);
        // Turning off the only switch left is refused, so the switch stays checked and the stored
        // value stays 4.
        assertTrue("the last device can't be turned off", daydream.isChecked());
        assertEquals(4, prefs.getInt("deviceVR", 0));
        cardboard.setChecked(true);
        assertEquals(6, prefs.getInt("deviceVR", 0));
        daydream.setChecked(false);
        assertEquals(2, prefs.getInt("deviceVR", 0));

        // The done button must both save showIntro as false and start MainActivity.
        activity.findViewById(R.id.button_intro_done).performClick();
        assertFalse(prefs.getBoolean("showIntro", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

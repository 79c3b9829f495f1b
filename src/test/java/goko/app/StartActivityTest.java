/*
 * Drives StartActivity under Robolectric against the local StoreServer, reached through the
 * inherited host field, and checks three results: which activity the launcher opens next, what it
 * writes to the shared preferences in prefs, and what the server recorded. Most tests first set
 * preferences (accept() marks the privacy policy as accepted). Then start() builds the activity
 * and pumps the main looper until the activity finishes, and next() reads the intent it started.
 * Billing is steered through the static IabHelper.INVENTORY, and app uploads through packages that
 * install() registers. Server failures come from stopping the host or from pointing store.baseUrl
 * at a local HttpServer that answers 500.
 */
package goko.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;

import goko.app.model.App;
import goko.app.model.Apps;
import goko.app.rest.RetrofitManager;
import goko.app.utilpurchase.IabHelper;
import goko.app.utilpurchase.Purchase;
import goko.stub.AppHost;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartActivityTest extends HostTest {

    /**
     * Must equal the id AppHost writes to Settings.Secure.ANDROID_ID. The server files
     * registrations and sent apps under that value, and the tests look them up by it.
     */
    private static final String ANDROID_ID = "a1b2c3d4e5f60789";

    /**
     * Starts the launcher as Android does and waits until it has handed over.
     */
    private Activity start() throws Exception {
        // setup() runs the activity through create, start and resume. The network answers are then
        // handled on the main looper, which waitFor keeps idling until the activity finishes, or
        // throws after ten seconds.
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.waitFor(activity::isFinishing);
        return activity;
    }

    private void accept() {
        // Without this flag StartActivity opens PrivacyPolicyActivity instead of contacting the
        // server, as anUnacceptedPolicyOpensThePolicyAndAcceptLeadsBack shows. commit() writes it
        // before the activity is built.
        prefs.edit().putBoolean("acceptedPrivacyPolicy", true).commit();
    }

    /**
     * Gives answers still on their way time to arrive, then runs what they posted.
     */
    private static void settle() throws InterruptedException {
        // Uses a fixed pause rather than a condition, so it also serves checks that something did
        // not happen. An example is the second intent that must be absent in the leave-and-return
        // test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity takes the intent out of the shadow's queue, so a second call
        // gives the following intent or null. If nothing was started, getComponent() is called on
        // null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartRegistersThenLaterStartsSendTheInfoRequest() throws Exception {
        accept();
        Activity first = start();
        assertEquals(MainActivity.class.getName(), next(first));
        // For an androidId it has not seen, the server hands out userIds.size() + 1, so the first
        // registration in a fresh server gets user id 1. A new user's notification flag starts at
        // 1.
        assertEquals(1, prefs.getInt("userId", 0));
        assertEquals(ANDROID_ID, host.server.getUser(1).get("android_id").getAsString());
        assertTrue(prefs.getBoolean("notification", false));
        assertFalse(prefs.getBoolean("userPremium", true));

        // With userId now stored, the second start sends the info request (requestType 9). The
        // server copies notification and appIdLast from that request onto user 1. It counts as new
        // every app whose id_app is above 16, which the test expects to be 4.
        prefs.edit().putBoolean("notification", false).putInt("appIdLastUse", 16).commit();
        Activity second = start();
        assertEquals(MainActivity.class.getName(), next(second));
        assertEquals(0, host.server.getUser(1).get("notification").getAsInt());
        assertEquals(16, host.server.getUser(1).get("app_id_last").getAsInt());
        assertEquals(4, prefs.getInt("appsNewCount", 0));
        assertEquals(2, prefs.getInt("appStartedCounter", 0));
    }

    @Test
    public void aPurchaseMakesThePremiumUserAndIsConsumed() throws Exception {
        accept();
        IabHelper.INVENTORY.addPurchase(new Purchase("remove.ad.1"));
        start();
        assertTrue(prefs.getBoolean("userPremium", false));
        assertFalse(IabHelper.INVENTORY.hasPurchase("remove.ad.1"));
    }

    @Test
    public void aNon200AnswerOrAnUnreachableServerShowsTheSnackbarWithRetry() throws Exception {
        accept();
        // User 7 was never registered, so the server's user lookup throws NotFound and answers
        // 404. The test therefore waits for the snackbar instead of for the activity to finish.
        prefs.edit().putInt("userId", 7).commit();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        // The snackbar shows the status text of the 404 answer.
        assertEquals("Not Found", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        TextView retry = activity.findViewById(R.id.snackbar_action);
        assertEquals("Retry", retry.getText().toString());

        host.stop();
        retry.performClick();
        AppHost.waitFor(() -> ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().contains("127.0.0.1"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnacceptedPolicyOpensThePolicyAndAcceptLeadsBack() throws Exception {
        Activity start = start();
        Intent policy = shadowOf(start).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // No user exists on the server, which shows that nothing was registered before the policy
        // was accepted.
        assertNull(host.server.getUser(1));

        // The policy activity is built from the very intent the launcher sent, as Android would
        // start it.
        Activity policyActivity = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        policyActivity.findViewById(R.id.button_accept).performClick();
        assertTrue(prefs.getBoolean("acceptedPrivacyPolicy", false));
        assertEquals(StartActivity.class.getName(), next(policyActivity));
        assertTrue(policyActivity.isFinishing());
    }

    @Test
    public void theUpdateStateFollowsTheInstalledVersion() throws Exception {
        accept();
        // the store stand-in answers version 18, minimum 15
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Each pair is {installed versionCode, expected "update" preference}. With version 18 and
        // minimum 15, versions 18 and 19 give 0, versions 15 and 17 give 1, and 14 (below the
        // minimum) gives 2. A -1 read back means the preference was never written.
        int[][] cases = {{18, 0}, {19, 0}, {15, 1}, {17, 1}, {14, 2}};
        for (int[] versionAndUpdate : cases) {
            // Changing the mutable PackageInfo changes the version the app reads from
            // PackageManager on its next start.
            info.versionCode = versionAndUpdate[0];
            start();
            assertEquals("version " + versionAndUpdate[0], versionAndUpdate[1], prefs.getInt("update", -1));
        }
    }

    @Test
    public void onlyCastAppsNotSentYetAreUploadedAndThenMarkedSent() throws Exception {
        accept();
        // Two Cast apps and one plain app are installed. castold is already recorded in appsSent,
        // so only castnew should be uploaded.
        install("com.example.castnew", true);
        install("com.example.castold", true);
        install("com.example.plain", false);
        new Apps(RuntimeEnvironment.getApplication(), "appsSent")
                .addApps(Collections.singletonList(new App(1, "Old", "com.example.castold")));
        start();
        // The wait covers both the server's record and the emptied local appsToSend list. The
        // local list is cleared only after the answer is handled, which comes after the server has
        // stored the apps.
        AppHost.waitFor(() -> host.server.getSentApps(ANDROID_ID) != null
                && new Apps(RuntimeEnvironment.getApplication(), "appsToSend").getAppsStored().isEmpty());

        JsonArray sent = host.server.getSentApps(ANDROID_ID);
        assertEquals(1, sent.size());
        assertEquals("com.example.castnew", sent.get(0).getAsJsonObject().get("package_app").getAsString());
        // appsSent now holds the earlier castold entry plus castnew.
        assertEquals(2, new Apps(RuntimeEnvironment.getApplication(), "appsSent").getAppsStored().size());
    }

    @Test
    public void appsStayPendingWhenTheServerAnswersTheUploadWithAnError() throws Exception {
        accept();
        install("com.example.castnew", true);
        // The server answers every request with 500. The latch releases once it has answered two
        // requests.
        CountDownLatch requests = new CountDownLatch(2);
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            requests.countDown();
        });
        failing.start();
        // The manager is reset so that the next getInstance builds a client for this server's port
        // rather than reusing the host's.
        System.setProperty("store.baseUrl", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        RetrofitManager.retrofitManager = null;
        try {
            Robolectric.buildActivity(StartActivity.class).setup();
            assertTrue(requests.await(10, TimeUnit.SECONDS));
            // The 500 answers are handled on the main looper, so those callbacks run before the
            // lists are checked.
            settle();
        } finally {
            // The failing server is stopped in finally so its port is released even when the await
            // fails.
            failing.stop(0);
        }
        // After the error, castnew stays pending in appsToSend and nothing has moved to appsSent.
        assertEquals(1, new Apps(RuntimeEnvironment.getApplication(), "appsToSend").getAppsStored().size());
        assertTrue(new Apps(RuntimeEnvironment.getApplication(), "appsSent").getAppsStored().isEmpty());
    }

    @Test
    public void leavingAndReturningWhileTheStartRequestRunsOpensTheHomeScreenOnce() throws Exception {
        accept();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The activity goes through a full leave-and-return cycle while the start request may
        // still be in flight.
        controller.pause().stop().restart().start().resume();
        Activity activity = controller.get();
        AppHost.waitFor(activity::isFinishing);
        settle();
        assertEquals(MainActivity.class.getName(), next(activity));
        // Because next() consumed the first intent, a null here means MainActivity was started
        // only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Registers a package with the shadow PackageManager. A Cast app is marked only by the
     * presence of the Cast options-provider meta-data key, and the class name it points to is not
     * what the test varies.
     */
    private void install(String packageName, boolean cast) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        // substring(12) strips "com.example.", so the labels become castnew, castold and plain.
        info.applicationInfo.nonLocalizedLabel = packageName.substring(12);
        info.applicationInfo.metaData = new Bundle();
        if (cast) {
            info.applicationInfo.metaData.putString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME", "x.Options");
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
    }
}

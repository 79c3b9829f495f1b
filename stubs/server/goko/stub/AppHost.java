/*
 * The host's part of running the app here, where Robolectric stands in for the phone: starts the
 * store stand-in, points the app at it (system property store.baseUrl), gives the device an id,
 * has Picasso take its icons
 * from the icon stand-in, and runs the main looper until what the app awaits has arrived.
 */
package goko.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import goko.app.rest.RetrofitManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public class AppHost {

    public final StoreServer server;

    public AppHost() throws IOException {
        server = StoreServer.start();
        System.setProperty("store.baseUrl", server.getBaseUrl());
        // the manager keeps the base URL it was first made with
        RetrofitManager.retrofitManager = null;
        IconDownloader.install(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper, where the app's network answers arrive, until the condition holds
     * (ten seconds at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

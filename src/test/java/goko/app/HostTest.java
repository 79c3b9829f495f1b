/*
 * Base for Robolectric tests. Before each test it starts a new AppHost and fetches the
 * application's default shared preferences. After each test it stops whichever AppHost the field
 * holds at that moment, so a test that swaps in a new host leaves that host to be stopped here.
 */
package goko.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import goko.stub.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test runs the app against a fresh store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected AppHost host;
    protected SharedPreferences prefs;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHost() {
        host.stop();
    }
}

/*
 * Checks the handling of FCM data messages, without any server. receive() sets the notification
 * preference and creates the service as Android would. It hands the service a RemoteMessage built
 * from a Bundle, with an optional "number" field, and returns what the shadow NotificationManager
 * recorded. The tests compare title, text and channel for one or several new apps, follow the
 * content intent to AppListActivity, and cover notifications switched off and a missing or
 * non-numeric number. AppIconHelper's icon lookup and InfoCard inflation are checked alongside.
 */
package goko.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.google.firebase.messaging.RemoteMessage;

import goko.app.AppListActivity;
import goko.app.InfoCard;
import goko.app.R;
import goko.app.util.AppIconHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Delivers a data message to the service as Android starts it; answers what was posted.
     */
    private List<Notification> receive(boolean notificationOn, String number) {
        // commit() writes the preference before onMessageReceived reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notification", notificationOn).commit();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle message = new Bundle();
        message.putString("from", "/topics/newapps");
        message.putString("message", "new apps");
        if (number != null) {
            message.putString("number", number);
        }
        service.onMessageReceived(new RemoteMessage(message));
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void aNumberPostsTheSingleOrMultiNotificationThatOpensTheNewApps() {
        Notification single = receive(true, "1").get(0);
        assertEquals("default", single.getChannelId());
        assertEquals("New Cast app", text(single, Notification.EXTRA_TITLE));
        assertEquals("1 new app was added", text(single, Notification.EXTRA_TEXT));

        Notification multi = receive(true, "3").get(0);
        assertEquals("New Cast apps", text(multi, Notification.EXTRA_TITLE));
        assertEquals("3 new apps were added", text(multi, Notification.EXTRA_TEXT));
        // A PendingIntent can carry a back stack of intents. The activity actually opened is the
        // last one.
        Intent[] opened = shadowOf(multi.contentIntent).getSavedIntents();
        Intent list = opened[opened.length - 1];
        assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());
        // The intent is expected to open category 0 with app type 3, and COUNT carries the number
        // from the message.
        assertEquals(0, list.getIntExtra("CATEGORY", -1));
        assertEquals(3, list.getIntExtra("APP_TYPE", 0));
        assertEquals(3, list.getIntExtra("COUNT", 0));
    }

    @Test
    public void nothingIsPostedWhileNotificationsAreOff() {
        assertTrue(receive(false, "3").isEmpty());
    }

    @Test
    public void aMissingOrNonNumericNumberCountsAsZero() {
        // A message without a number and one whose number is "many" both produce a notification
        // that says 0.
        assertEquals("0 new apps were added", text(receive(true, null).get(0), Notification.EXTRA_TEXT));
        assertEquals("0 new apps were added", text(receive(true, "many").get(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void anInstalledAppsIconIsABitmapAndAnUnknownAppHasNone() {
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.castapp", context.getDrawable(R.mipmap.ic_launcher));
        Bitmap icon = AppIconHelper.getAppIcon(context.getPackageManager(), "com.example.castapp");
        assertNotNull(icon);
        assertEquals(48, icon.getWidth());
        assertNull(AppIconHelper.getAppIcon(context.getPackageManager(), "com.example.notinstalled"));
    }

    @Test
    public void anInfoCardCanBeInflatedFromALayout() throws Exception {
        // With a null prefix, createView needs the full class name. It builds the view through the
        // (Context, AttributeSet) constructor, so this fails if InfoCard lacks that constructor.
        assertTrue(LayoutInflater.from(context).createView("goko.app.InfoCard", null, Robolectric.buildAttributeSet().build()) instanceof InfoCard);
    }
}

/*
 * Receives Firebase Cloud Messaging data messages, reads a count from their payload and posts a
 * notification that opens the app list screen with that count. onMessageReceived picks singular or
 * plural title and body strings from resources. On Android O and newer it hands them to
 * NotificationHelper, which uses channels and first checks the user's notification flag through
 * Prefs. Older releases build the notification directly in createNotification. Both paths pass the
 * title and count to AppListActivity as intent extras.
 */
package goko.app.fcm

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import goko.app.AppListActivity
import goko.app.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private var sharedPreferences: SharedPreferences? = null
    private lateinit var helper: NotificationHelper
    var prefs: Prefs? = null

    /**
     * Picks the monochrome drawable on Lollipop and newer, where the system tints small icons as a
     * silhouette, and the launcher icon before that.
     */
    private val notificationIcon: Int
        get() {
            val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            return if (useWhiteIcon) R.drawable.ic_notification else R.mipmap.ic_launcher
        }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d(TAG, "From: " + remoteMessage!!.from!!)
        Log.d(TAG, "Data2: " + remoteMessage.data["message"])

        Log.d("GOKOSTORE", "DATA RECEIVED")
        if (remoteMessage.data.isNotEmpty()) {
            // Stays 0 when the "number" key is missing or not an integer, for example "abc", so
            // the multi texts below are shown with a count of 0.
            var number = 0

            try {
                number = Integer.parseInt(remoteMessage.data["number"])
            } catch (ignored: Exception) {
            }

            val messageBody: String?
            val messageTitle: String?
            if (number == 1) {
                messageBody = String.format(getString(R.string.notification_text_single), number)
                messageTitle = String.format(getString(R.string.notification_title_single), getString(R.string.technology))
            } else {
                messageBody = String.format(getString(R.string.notification_text_multi), number)
                messageTitle = String.format(getString(R.string.notification_title_multi), getString(R.string.technology))
            }

            // Notification channels exist only from Android O, so only that path goes through
            // NotificationHelper and the preference check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                handleNotification(messageTitle, messageBody, number)
            } else {
                createNotification(messageTitle, messageBody, number)
            }

        }
    }

    private fun createNotification(title: String, body: String, number: Int) {
        val intent = Intent(this, AppListActivity::class.java)

        // These extras tell AppListActivity which list to show; NotificationHelper sends the same
        // keys and values, so both paths open the same screen.
        intent.putExtra("CATEGORY", 0)
        intent.putExtra("CATEGORY_NAME", title)
        intent.putExtra("APP_TYPE", 3)
        intent.putExtra("COUNT", number)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 is shared, so FLAG_UPDATE_CURRENT replaces the extras of any earlier
        // pending intent, and FLAG_ONE_SHOT lets it be sent only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationBuilder = Notification.Builder(
                applicationContext)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {
        // Here the whole message body is taken as the count, falling back to 0 when it does not
        // parse.
        var number = 0

        try {
            number = Integer.parseInt(messageBody)
        } catch (ignored: Exception) {
        }

        val messageText: String?

        if (number == 1) {
            messageText = String.format(getString(R.string.notification_text_single), number)
        } else {
            messageText = String.format(getString(R.string.notification_text_multi), number)
        }

        val intent = Intent(this, AppListActivity::class.java)

        intent.putExtra("CATEGORY", 0)
        // Unlike the other paths, the list title is a fixed string resource rather than the
        // notification title.
        intent.putExtra("CATEGORY_NAME", getString(R.string.apps_new_past_day))
        intent.putExtra("APP_TYPE", 3)
        intent.putExtra("COUNT", number)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // NotificationCompat lets this builder run on older releases; unlike createNotification it
        // also sets the default notification sound.
        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(notificationIcon)
                .setContentTitle(String.format(getString(R.string.notification_title_single), getString(R.string.technology)))
                .setContentText(messageText)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(0, notificationBuilder.build())
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun handleNotification(title: String,
                                   body:String,
                                   number: Int) {
        // Prefs and the helper are rebuilt for every message, so the channels are registered again
        // each time and the flag is read fresh.
        prefs = Prefs(this)
        helper = NotificationHelper(this)

        // The stored flag defaults to false, so nothing is shown on this path until it has been
        // set to true.
        if (prefs!!.notification) {
            // Id 1100 differs from the 0 used below O; each message on this path replaces the
            // previous one with that id.
            helper.notify(1100, helper.getNotification1(title, body, number))
        }
    }

    companion object {

        private val TAG = "MyFirebaseMsgService"
    }
}

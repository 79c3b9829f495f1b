/*
 * Registers two notification channels on Android O and newer and builds notifications for them,
 * posting through the system NotificationManager. getNotification1 stores its title and count in
 * fields before reading pendingIntent, whose getter turns them into AppListActivity extras behind
 * a back stack built from MainActivity's parents. getNotification2 targets the high-importance
 * channel and sets no tap action. Callers pass the finished builder to notify.
 */
package goko.app.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat

import goko.app.AppListActivity
import goko.app.MainActivity
import goko.app.R

@RequiresApi(api = Build.VERSION_CODES.O)
class NotificationHelper(ctx: Context) : ContextWrapper(ctx) {

    /**
     * Set only by getNotification1; pendingIntent reads both fields, so reading pendingIntent
     * before that call fails on the unset lateinit title.
     */
    private var mNumber: Int = 0
    private lateinit var mTitle: String

    private val manager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val smallIcon: Int
        get() = R.drawable.ic_notification

    private val colorIcon: Int
        get() = ContextCompat.getColor(applicationContext, R.color.colorPrimary)

    /**
     * Built fresh on each read from the current mTitle and mNumber.
     */
    private val pendingIntent: PendingIntent
        get() {

            val openMainIntent = Intent(this, AppListActivity::class.java)

            openMainIntent.putExtra("CATEGORY", 0)
            openMainIntent.putExtra("CATEGORY_NAME", mTitle)
            openMainIntent.putExtra("APP_TYPE", 3)
            openMainIntent.putExtra("COUNT", mNumber)
            openMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            val stackBuilder = TaskStackBuilder.create(this)
            // Adds the parent activities declared for MainActivity, so Back from the list screen
            // goes through them.
            stackBuilder.addParentStack(MainActivity::class.java)
            stackBuilder.addNextIntent(openMainIntent)

            // Request code 0 with FLAG_UPDATE_CURRENT means a later notification's extras
            // overwrite an earlier one's.
            return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        }

    /**
     * Runs on every construction; creating a channel whose id already exists does not add a
     * duplicate.
     */
    init {

        val chan1 = NotificationChannel(PRIMARY_CHANNEL, getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT)
        chan1.lightColor = Color.GREEN
        // Private visibility hides the content on a secure lock screen, while the second channel
        // shows it in full.
        chan1.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        manager.createNotificationChannel(chan1)

        val chan2 = NotificationChannel(SECONDARY_CHANNEL, getString(R.string.noti_channel_second), NotificationManager.IMPORTANCE_HIGH)
        chan2.lightColor = Color.BLUE
        chan2.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        manager.createNotificationChannel(chan2)
    }

    fun getNotification1(title: String, body: String, number: Int): Notification.Builder {
        // Assigned before the builder chain so the pendingIntent getter sees this title and count.
        mNumber = number
        mTitle = title
        return Notification.Builder(applicationContext, PRIMARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(smallIcon)
                .setColor(colorIcon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
    }

    fun getNotification2(title: String, body: String): Notification.Builder {
        return Notification.Builder(applicationContext, SECONDARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(smallIcon)
                .setAutoCancel(true)
    }

    fun notify(id: Int, notification: Notification.Builder) {
        // Posting with an id already in use replaces that notification.
        manager.notify(id, notification.build())
    }

    companion object {


        val PRIMARY_CHANNEL = "default"

        val SECONDARY_CHANNEL = "second"
    }
}

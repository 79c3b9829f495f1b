/*
 * Wraps the app's default SharedPreferences to read and write one boolean under the key
 * "notification", which reads as false until set.
 */
package goko.app.fcm

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class Prefs(context: Context) {

    val prefs: SharedPreferences
    val NOTIFICATION = "notification"

    var notification: Boolean
        get() = prefs.getBoolean(NOTIFICATION, false)
        set(notification) = prefs.edit().putBoolean(NOTIFICATION, notification).apply()

    init {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }
}

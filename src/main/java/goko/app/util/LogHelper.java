package goko.app.util;

import android.util.Log;

/**
 * Every message is logged at debug level under one fixed tag.
 */
public class LogHelper {

    public void info(String message) {
        Log.d("CASTSTORE", message);
    }

    public void info(String tag, String message) {
        Log.d("CASTSTORE", tag + " : " + message);
    }
}

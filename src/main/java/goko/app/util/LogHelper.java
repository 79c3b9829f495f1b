/*
 * Writes debug-level log messages under Constant.TAG, optionally prefixing a caller-supplied tag.
 */
package goko.app.util;

import android.util.Log;

import goko.lib.Constant;

public class LogHelper {

    public void info(String message) {
        Log.d(Constant.TAG, message);
    }

    public void info(String tag, String message) {
        Log.d(Constant.TAG, tag + " : " + message);
    }
}

/*
 * Collects device facts from the Android framework: the secure Android id, the SDK level, the
 * app's own version code, the default locale, the manufacturer and model, the screen size and
 * density, and whether a network is connected. The only state the methods share is the density.
 * getDeviceSize stores it and getDeviceDensity only reports it, so the size must be read first or
 * the density comes back as "0".
 */
package goko.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

/**
 * What the store server is told about this device.
 */
public class Device {

    private final Context mContext;
    private int mDensityDpi;

    public Device(Context context) {
        mContext = context;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getAndroidSdk() {
        return Build.VERSION.SDK_INT;
    }

    public int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, this returns 0 instead of throwing.
            return 0;
        }
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Measures the display; the density found here is what getDeviceDensity reports.
     */
    public String getDeviceSize(WindowManager windowManager, Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mDensityDpi = metrics.densityDpi;
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public String getDeviceDensity(Context context) {
        return String.valueOf(mDensityDpi);
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}

/*
 * Fetches an installed package's icon as a Bitmap and returns null when the package lookup or the
 * conversion throws.
 */
package goko.app.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class AppIconHelper {

    public static Bitmap getAppIcon(PackageManager pm, String packageApp){
        Bitmap iconApp = null;

        try {
            Drawable icon = pm.getApplicationIcon(packageApp);

            // Below API 26 the icon must be a BitmapDrawable; any other drawable type fails the
            // cast, and the catch then makes the method return null.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                iconApp = AppIconHelperV26.getBitmapDrawable(icon);
            }else {
                BitmapDrawable bd=(BitmapDrawable) icon;
                iconApp = bd.getBitmap();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return iconApp;
    }
}

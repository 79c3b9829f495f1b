/*
 * Stand-in for the icon host that the app's icons come from, which no run or test may reach: a
 * Picasso downloader that answers each icon request with a plain placeholder image, one solid
 * square whose colour follows the icon's name.
 */
package goko.stub;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

public class IconDownloader implements Downloader {

    /**
     * Makes Picasso.with(...) fetch through this downloader; Picasso takes it once a process.
     */
    public static void install(Context context) {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new IconDownloader()).build());
        } catch (IllegalStateException alreadyInstalled) {
            // an earlier run in this process installed it
        }
    }

    @Override
    public Response load(Uri uri, int networkPolicy) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | (uri.getPath().hashCode() & 0xFFFFFF));
        return new Response(bitmap, false, bitmap.getByteCount());
    }

    @Override
    public void shutdown() {
    }
}

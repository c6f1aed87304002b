package app.imagecache;

import android.graphics.Bitmap;

/**
 * Path-keyed bitmap cache contract: lookup, insertion that reports success as a boolean, and
 * removal that returns a bitmap.
 */
public interface BitmapCache {
    Bitmap get(String path);
    boolean put(String path, Bitmap bitmap);
    Bitmap remove(String path);
}

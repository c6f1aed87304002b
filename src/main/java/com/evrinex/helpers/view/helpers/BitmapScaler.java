/*
 * Reads the file's dimensions first, then decodes it once with a power-of-two sample size that
 * keeps both sides at least as large as the screen.
 */
package com.evrinex.helpers.view.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/** Decodes a picture file at no more than the screen's size, to spare memory. */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: it fills outWidth and outHeight without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The size doubles only while halving once more still leaves both sides at least screen
        // size. On a 1080x1920 screen, a 4320x7680 file passes at 2 and at 4 but fails at 8 (540
        // wide), so sampleSize ends at 4.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

package com.evrinex.firefly.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;

/**
 * Utility class to provide the property media texture.
 */
public class FreehandTexture {

    /**
     * Creates a cycle texture to draw freehand annotation.
     *
     * @param dimension dimension of the texture
     * @param r red
     * @param g green
     * @param b blue
     * @param a alpha
     * @param fill true if fill otherwise a stroke.
     */
    public static byte[] createCycleTexture(int dimension,int r,int g, int b,int a, boolean fill) {

        // ARGB_8888 uses 4 bytes per pixel, which the buffer sizes below rely on. dimension must
        // be positive, or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Draw the circle.
        {
            Paint paint = new Paint();
            if(fill)
                paint.setStyle(Paint.Style.FILL);
            else
                paint.setStyle(Paint.Style.STROKE);
            paint.setARGB(a, r, g, b);
            // Centred, touching all four edges; for example 64 gives centre (32, 32) and radius
            // 32. With STROKE, the outer half of the line is clipped.
            float radius = dimension / 2.0f;
            canvas.drawCircle(radius, radius, radius, paint);
        }

        int count = dimension * dimension;
        // For example, 64 gives 4096 pixels and 16384 bytes.
        ByteBuffer buf = ByteBuffer.allocate(4 * count);

        bitmap.copyPixelsToBuffer(buf);

        byte[] arr = new byte[4 * count];

        // copyPixelsToBuffer leaves the position at the end, so it must be rewound before reading.
        buf.position(0);
        // Copy the equivalent RGBA values to an array of bytes.
        buf.get(arr, 0, arr.length);

        return arr;

    }

}

/*
 * Writes a blank 64 by 48 PNG, opens the markup screen on it, draws one freehand stroke with three
 * touch events, then posts or shares and decodes the file handed back. await polls the main looper
 * because loading and saving can finish after the triggering call returns. Native graphics mode
 * makes drawing produce real pixels, so the colour check can see the stroke.
 */
package com.evrinex.a360.ui.activities.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrinex.fusion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** A freehand stroke drawn on a photo is saved on the photo at its size, and the saved file is handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkupActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds, stopping early once done is true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A timeout fails here instead of letting the test go on with the condition still false.
        assertTrue(done.getAsBoolean());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same instant, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokeIsSavedAndReturned() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkupActivity.class)
                .putExtra("ARGS_EXISTING_FILE_URL", photo.getPath());
        MarkupActivity markup = Robolectric.buildActivity(MarkupActivity.class, intent).setup().get();
        DrawableImageView image = markup.findViewById(R.id.markup_image);
        // The image view loads its bitmap after setup, so touches must wait for it.
        await(() -> image.bitmap != null);

        // The freehand tool must be chosen before the touches, or they would not become a stroke.
        markup.findViewById(R.id.markup_tools_freehand).performClick();
        touch(image, MotionEvent.ACTION_DOWN, 5, 5);
        touch(image, MotionEvent.ACTION_MOVE, 20, 15);
        touch(image, MotionEvent.ACTION_UP, 30, 25);
        // Down, move and up together make exactly one draw action.
        assertEquals(1, image.drawActions.size());
        View post = markup.findViewById(R.id.markup_post);
        (post.getVisibility() == View.VISIBLE ? post : markup.findViewById(R.id.markup_share)).performClick();
        await(markup::isFinishing);

        // The saved file's path comes back under the same extra key used to pass the photo in.
        String saved = shadowOf(markup).getResultIntent().getStringExtra("ARGS_EXISTING_FILE_URL");
        Bitmap picture = BitmapFactory.decodeFile(saved);
        // The saved picture keeps the photo's 64 by 48 size rather than the view's size.
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
        // The new bitmap starts fully transparent, so strong red at (12, 10) can only come from
        // the stroke. The point lies near its first segment from (5, 5) to (20, 15), where y at x
        // = 12 is about 9.7. This assumes view coordinates map onto bitmap pixels here.
        assertTrue(Color.red(picture.getPixel(12, 10)) > 200);
    }
}

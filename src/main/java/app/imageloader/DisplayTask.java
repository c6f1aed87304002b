/*
 * Runnable that shows an already decoded bitmap on a view target only if that target still expects
 * this image. The constructor unpacks the uri, target, key and listener from the loading info,
 * plus the downloader from its DisplayConfig. run checks the weak reference and the loader's
 * view-to-key map. It then either reports cancellation, or displays the bitmap, drops the map
 * entry and reports completion.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.y4_2;

import app.common.ThreadSupplier;
import app.imageio.BitmapDisplayer;
import app.launcher.callbacks.ImageViewTarget;
import app.loading.FileTranslationListener;
import java.lang.ref.WeakReference;
import java.util.Map;

public final class DisplayTask implements Runnable
{
  public final Bitmap bitmap;
  public final String imageUri;
  public final ImageViewTarget aware;
  public final String imageKey;
  public final ThreadSupplier engine;
  public final FileTranslationListener listener;
  public final PartsListModel loaderEngine;
  public final BitmapDisplayer displayer;

  public DisplayTask(Bitmap bitmap, y4_2 imageLoadingInfo, PartsListModel loaderEngine, BitmapDisplayer displayer)
  {
    this.bitmap = bitmap;
    imageUri = (String) imageLoadingInfo.a;
    aware = (ImageViewTarget) imageLoadingInfo.c;
    imageKey = (String) imageLoadingInfo.b;
    engine = ((DisplayConfig) imageLoadingInfo.e).downloader;
    listener = (FileTranslationListener) imageLoadingInfo.f;
    this.loaderEngine = loaderEngine;
    this.displayer = displayer;
  }

  @Override public final void run()
  {
    if (((WeakReference) aware.target).get() == null)
    {
      listener.onLoadingCancelled(imageUri, aware.getView());
    }
    else
    {
      View view = ((WeakReference<View>) this.aware.target).get();

      // The map is keyed by the view's hash, or by the target's own hash once the view is gone. A
      // missing or different key means another request now owns this view, so nothing is drawn.
      if (!imageKey.equals(loaderEngine.viewKeys.get(view == null ? ((ImageViewTarget) aware).hashCode() : view.hashCode())))
      {
        listener.onLoadingCancelled(imageUri, aware.getView());
      }
      else
      {
        engine.displayBitmap(bitmap, aware, displayer);
        Map<Integer, String> carries = loaderEngine.viewKeys;

        // The reference is read again, so the removed entry is found with the same hashing rule as
        // the check above.
        View view2 = ((WeakReference<View>) this.aware.target).get();
        int currentViewHashCode = view2 == null ? ((ImageViewTarget) aware).hashCode() : view2.hashCode();
        carries.remove(currentViewHashCode);
        listener.onLoadingComplete(imageUri, aware.getView(), bitmap);
      }
    }
  }
}

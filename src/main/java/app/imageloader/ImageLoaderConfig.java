/*
 * Freezes an ImageLoaderBuilder into final settings for the image loader. Every builder field
 * except poolSize is copied. Two DownloaderWrapper instances are derived around the same
 * downloader. The builder's context must be non-null, since its resources are read here.
 */
package app.imageloader;

import android.content.res.Resources;

import java.util.concurrent.ThreadPoolExecutor;

import app.common.ThreadSupplier;
import app.download.BitmapLruCache;
import app.filecache.FileStreamCache;
import app.imagecache.BitmapCache;

public final class ImageLoaderConfig
{
  public final Resources resources;
  public final int maxThreads;
  public final int threadPriority;
  public final int maxBitmapSize;
  public final FileStreamCache diskCache;
  public final BitmapCache memoryCache;
  public final DisplayConfig config;
  public final BitmapLruCache imageDownloader;
  public final ThreadSupplier engine;
  public final ThreadPoolExecutor taskExecutor;
  public final ThreadPoolExecutor taskExecutorForCachedImages;
  public final boolean customExecutor;
  public final boolean customExecutorForCached;
  public final DownloaderWrapper restrictedDownloader;
  public final DownloaderWrapper lenientDownloader;

  public ImageLoaderConfig(ImageLoaderBuilder builder)
  {
    resources = builder.context.getResources();
    taskExecutor = builder.taskExecutor;
    taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
    // Fixed at 3 regardless of what the builder holds.
    maxThreads = 3;
    threadPriority = builder.threadPriority;
    maxBitmapSize = builder.maxBitmapSize;
    diskCache = builder.diskCache;
    memoryCache = builder.memoryCache;
    config = builder.config;
    imageDownloader = builder.imageDownloader;
    engine = builder.engine;
    customExecutor = builder.customExecutor;
    customExecutorForCached = builder.customExecutorForCached;

    // Mode 0 refuses HTTP and HTTPS URIs, while mode 1 allows them and wraps their streams. Both
    // share imageDownloader, which stays null if the builder left it unset.
    restrictedDownloader = new DownloaderWrapper(imageDownloader, 0);
    lenientDownloader = new DownloaderWrapper(imageDownloader, 1);
  }
}

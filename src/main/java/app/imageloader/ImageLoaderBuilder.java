/*
 * Mutable bag of image loader settings that the ImageLoaderConfig constructor reads field by
 * field. Unset fields keep Java's zero, false or null. So context must be assigned before
 * building, because the config calls getResources on it.
 */
package app.imageloader;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

import app.common.ThreadSupplier;
import app.download.BitmapLruCache;
import app.filecache.FileStreamCache;
import app.imagecache.BitmapCache;
import app.network.SocketPlatformAdapter;

public final class ImageLoaderBuilder {
  public Context context;
  public int poolSize;
  public int threadPriority;
  public boolean customExecutor;
  public boolean customExecutorForCached;
  public int maxBitmapSize;
  public FileStreamCache diskCache;
  public BitmapCache memoryCache;
  public SocketPlatformAdapter diskCacheNameGenerator;
  public ThreadPoolExecutor taskExecutor;
  public ThreadPoolExecutor taskExecutorForCachedImages;
  public DisplayConfig config;
  public BitmapLruCache imageDownloader;
  public ThreadSupplier engine;
}

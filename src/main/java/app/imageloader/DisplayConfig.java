/*
 * Immutable snapshot of display options, copied field by field from a DisplayOptionsBuilder. Later
 * reassignment of builder fields does not reach it. But decodingOptions, extras and downloader are
 * shared object references, so changes made inside those objects are seen through both.
 */
package app.imageloader;

import android.graphics.BitmapFactory;

import java.util.HashMap;

import app.common.ThreadSupplier;

public final class DisplayConfig
{
  public final int threadPoolSize;
  public final int threadPriority;
  public final boolean cacheInMemory;
  public final boolean cacheOnDisk;
  public final boolean considerExif;
  public final int decodeMode;
  public final BitmapFactory.Options decodingOptions;
  public final HashMap extras;
  public final ThreadSupplier downloader;

  public DisplayConfig(DisplayOptionsBuilder builder)
  {
    this.threadPoolSize = builder.threadPoolSize;
    this.threadPriority = builder.threadPriority;
    this.cacheInMemory = builder.cacheInMemory;
    this.cacheOnDisk = builder.cacheOnDisk;
    this.considerExif = builder.considerExif;
    this.decodeMode = builder.decodeMode;
    this.decodingOptions = builder.decodingOptions;
    this.extras = builder.extras;
    this.downloader = builder.downloader;
  }
}

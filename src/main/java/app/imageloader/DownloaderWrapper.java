/*
 * Decorates a stream downloader according to the URI scheme. Mode 0 rejects HTTP and HTTPS URIs
 * with IllegalStateException before any fetch and passes all other schemes through. Every other
 * mode fetches first, wraps HTTP and HTTPS streams in WrappedInputStream, and returns other
 * streams unchanged.
 */
package app.imageloader;

import java.io.IOException;
import java.io.InputStream;

import app.download.BitmapLruCache;
import app.imageio.WrappedInputStream;
import app.stream.Scheme;
import app.stream.StreamDownloader;

public final class DownloaderWrapper implements StreamDownloader
{
  public final int mode;
  public final StreamDownloader delegate;

  public DownloaderWrapper(BitmapLruCache downloader, int mode)
  {
    this.mode = mode;
    delegate = downloader;
  }

  @Override public final InputStream getStream(Object extra, String imageUri) throws IOException
  {
    switch(mode)
    {
      case 0:
        // network schemes are not allowed in this mode
        switch(Scheme.ofUri(imageUri))
        {
          case HTTP:
          case HTTPS:
            throw new IllegalStateException();
        }
        return delegate.getStream(extra, imageUri);
      default:
        // Here the delegate runs before the scheme is checked, so an IOException from it surfaces
        // for any scheme.
        InputStream inputStream = delegate.getStream(extra, imageUri);
        switch(Scheme.ofUri(imageUri))
        {
          case HTTP:
          case HTTPS:
            return new WrappedInputStream(inputStream);
        }
        return inputStream;
    }
  }
}

/*
 * ProxySelector that sends every connection directly: select returns a single Proxy.NO_PROXY entry
 * for any non-null URI. Reported connection failures are ignored.
 */
package app.proxy;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {
   public static final NoProxySelector INSTANCE = new NoProxySelector();

   @Override
   public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
   }

   @Override
   public final List select(URI uri) {
      if(uri == null) {
         throw new IllegalArgumentException("uri must not be null");
      } else {
         List proxies = CollectionsKt.listOf(Proxy.NO_PROXY);
         return proxies;
      }
   }
}

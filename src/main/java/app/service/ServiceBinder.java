/*
 * Binds and unbinds Android services while absorbing common failures. bindServiceSafely refuses a
 * target whose application is marked stopped, then calls bindService with or without an Executor
 * depending on the platform level. unbind swallows the exceptions that unbindService may raise.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

import app.connection.BoundServiceConnection;
import app.util4.EmojiCompatHolder;

public final class ServiceBinder {
   public static final Object LOCK = new Object();
   public static volatile ServiceBinder instance;

   public final boolean bindServiceSafely(Context context, String logTag, Intent intent, BoundServiceConnection connection, Executor executor) {
      ComponentName componentName = intent.getComponent();
      if(componentName != null) {
         String servicePkg = componentName.getPackageName();
         "com.google.android.gms".equals(servicePkg);

         try {
            // If the package is not installed, NameNotFoundException is swallowed and binding is
            // still attempted.
            PackageManager pm = EmojiCompatHolder.getEmojiCompat(context).emojiCompat.getPackageManager();
            // the target app is in the stopped state
            if((pm.getApplicationInfo(servicePkg, 0).flags & 2097152) != 0) {
               return false;
            }
         } catch (PackageManager.NameNotFoundException e) {
         }
      }

      if(executor == null) {
         executor = null;
      }

      // The Executor overload of bindService exists from API 29. 4225 equals 1 | 128 | 4096, so
      // both branches request the same flags.
      return Build.VERSION.SDK_INT < 29 || executor == null?context.bindService(intent, connection, 1 | 128 | 4096):context.bindService(intent, 4225, executor, connection);
   }

   public final void unbind(Context context, BoundServiceConnection connection) {
      try {
         context.unbindService(connection);
      } catch (IllegalArgumentException e) {
      } catch (IllegalStateException e) {
      } catch (NoSuchElementException e) {
      }
   }
}

/*
 * Runs one of three startup jobs chosen by taskId. Task 0 reloads stored events into the
 * EventStore under the EmojiRegistry lock and then the store's lock, passing them to a result
 * handler. Task 1 posts a task 0 to the main looper. Any other id loads EmojiCompat inside a trace
 * section.
 */
package app.startup;

import android.os.Handler;
import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

import com.evrinex.a360.A360Application;

import java.util.ArrayList;

import app.adp.AdpException;
import app.analytics.AnalyticsClientHolder;
import app.common.ThreadSupplier;
import app.eventstore.EventStore;

/**
 * Runnables class to initialize the async tasks
 */
public final class InitTask implements Runnable {

  /**
   * task id
   */
  public final int taskId;

  /**
   * ctor
   *
   * @param taskId task id
   */
  public InitTask(int taskId) {
    this.taskId = taskId;
  }

  /**
   * main block
   */
  @Override public final void run() {
    switch (taskId) {
      case 0: {
        // reload the stored events and hand them to the callback
        EmojiRegistry registry = EmojiRegistry.sharedInstance;
        ThreadSupplier callback = new ThreadSupplier(this, 1);
        synchronized (registry) {
          EventStore eventStore = EventStore.getInstance();
          ThreadSupplier resultHandler = new ThreadSupplier(callback, 2);
          synchronized (eventStore) {
            try {
              ArrayList events = eventStore.events;
              // The old list is emptied before being replaced, and a null list is skipped.
              if (events != null) {
                events.clear();
              }
              ArrayList loaded = EventStore.loadEvents();
              eventStore.events = loaded;
              // A null load leaves the store's events null and sends no result.
              if (loaded != null) {
                resultHandler.onResult(loaded);
              }
            } catch (Exception e) {
              // Any exception becomes AdpException 3004 carrying its message. The previous events
              // may already have been cleared by then.
              resultHandler.onError(new AdpException(3004, e.getMessage()));
            }
          }
        }
        break;
      }
      case 1:
        // run task 0 on the main thread
        synchronized (EmojiRegistry.sharedInstance) {
          // The analytics holder's context is cast to the application class, so a different
          // context type throws ClassCastException.
          Handler handler = new Handler(((A360Application) AnalyticsClientHolder.instance.context).getMainLooper());
          handler.post(new InitTask(0));
        }
        break;
      default:
        try {
          Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
          // Runs only when EmojiCompat is configured.
          if (EmojiCompat.isConfigured()) {
            EmojiCompat.get().load();
          }
        } finally {
          // Placed in finally so the trace section closes even when load throws.
          Trace.endSection();
        }
        break;
    }
  }
}

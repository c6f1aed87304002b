package app.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrinex.a360.A360Application;
import com.evrinex.adp.receiver.PeriodicTaskReceiver;

import app.analytics.AnalyticsClientHolder;
import app.eventstore.EventStore;
import app.model2.SyncRecord;

/**
 * Class service to schedule and cancel periodic scheduler based on stored events
 */
public final class PeriodicTaskScheduler {

  /**
   * shared singleton instance
   */
  public static PeriodicTaskScheduler sharedInstance = null;

  /**
   * Thirty seconds, parsed from a string at class load.
   */
  public static final int INTERVAL_MS =
      Integer.parseInt("30000");

  /**
   * flag to indicate state of scheduling
   */
  public boolean scheduled;

  /**
   * Stored events are uploaded only while the device is online.
   */
  public static boolean isOnline() {
    return app.analytics2.AppUtils.isNetworkAvailable(AnalyticsClientHolder.instance.context);
  }

  /**
   * get shared instance
   *
   * @return PeriodicTaskScheduler
   */
  public static PeriodicTaskScheduler getInstance() {
    if (sharedInstance == null) {
      sharedInstance = new PeriodicTaskScheduler();
      sharedInstance.scheduled = false;
    }
    return sharedInstance;
  }

  /**
   * schedule the periodic alarm
   *
   */
  public final void schedule() {
    // Checks the shared instance's flag but sets this instance's flag; the two match when called
    // through getInstance().
    if (!getInstance().scheduled) {
      EventStore eventStore = EventStore.getInstance();
      SyncRecord syncRecord = eventStore.getFirstEvent();

      // With no stored event, this falls back to cancel(), which clears the alarm and the flag.
      if (syncRecord != null) {
        AnalyticsClientHolder clientHolder = AnalyticsClientHolder.instance;
        Intent intent = new Intent((A360Application) clientHolder.context, PeriodicTaskReceiver.class);
        AlarmManager alarmManager =
            (AlarmManager) ((A360Application) clientHolder.context).getSystemService(Context.ALARM_SERVICE);
        // The action, component and request code 0 must match cancel()'s intent, or cancel() will
        // not find this PendingIntent.
        intent.setAction("com.evrinex.adp.receiver.PeriodicTaskReceiver");
        PendingIntent pendingIntent =
            PendingIntent.getBroadcast((A360Application) clientHolder.context, 0, intent,
                PendingIntent.FLAG_MUTABLE);
        // The first fire is at the first event's lastModifiedMs, then about every 5000 ms;
        // inexact, so the system may batch or delay it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, syncRecord.lastModifiedMs, 5000, pendingIntent);
        scheduled = true;
      } else {
        this.cancel();
      }
    }
  }

  /**
   * cancel the schedule based on the network state and stored events
   *
   */
  public final void cancel() {
    EventStore eventStore = EventStore.getInstance();
    SyncRecord syncRecord = eventStore.getFirstEvent();
    // With a stored event, being online keeps the alarm running and leaves the flag set.
    if (syncRecord != null) {
      if (isOnline()) {
        return;
      }
    }

    // The flag is cleared first so a later schedule() can arm the alarm again.
    scheduled = false;

    AnalyticsClientHolder clientHolder = AnalyticsClientHolder.instance;
    AlarmManager alarmManager =
        (AlarmManager) ((A360Application) clientHolder.context).getSystemService(Context.ALARM_SERVICE);

    Intent intent = new Intent((A360Application) clientHolder.context, PeriodicTaskReceiver.class);
    intent.setAction("com.evrinex.adp.receiver.PeriodicTaskReceiver");
    PendingIntent pendingIntent =
        PendingIntent.getBroadcast((A360Application) clientHolder.context, 0, intent,
            PendingIntent.FLAG_MUTABLE);
    alarmManager.cancel(pendingIntent);
  }
}

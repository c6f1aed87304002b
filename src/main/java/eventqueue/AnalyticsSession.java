package eventqueue;

import app.startup.PeriodicTaskScheduler;

/** The analytics session of the process: on start, the stored events are scheduled for upload. */
public final class AnalyticsSession {
    private static final AnalyticsSession instance = new AnalyticsSession();

    public static AnalyticsSession getInstance() {
        return instance;
    }

    public void start() {
        PeriodicTaskScheduler.getInstance().schedule();
    }
}

/*
 * Holds the thread pools, lock, maps and flags used to run image load requests, built from an
 * ImageLoaderConfig. The two ThreadPoolExecutor fields start as the config's executors and are not
 * final, so DispatchRunnable branch 0 can replace one that has been shut down. The cached pool
 * names its threads with the uil-pool-d- prefix and runs them at NORM_PRIORITY.
 */
package app.imageloader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoaderExecutors {
    public ThreadPoolExecutor loadExecutor;
    public final Object lock;
    public final ImageLoaderConfig config;
    public final ExecutorService cachedThreadPool;
    public final Map syncedMap;
    public final WeakHashMap weakCache;
    public ThreadPoolExecutor taskExecutor;
    /**
     * All three flags start false.
     */
    public final AtomicBoolean isRunning = new AtomicBoolean(false);
    public final AtomicBoolean isCancelled = new AtomicBoolean(false);
    public final AtomicBoolean isDestroyed = new AtomicBoolean(false);

    public LoaderExecutors(ImageLoaderConfig config) {
        this.syncedMap = Collections.synchronizedMap(new HashMap());
        this.weakCache = new WeakHashMap();
        this.lock = new Object();
        this.config = config;
        this.taskExecutor = config.taskExecutor;
        this.loadExecutor = config.taskExecutorForCachedImages;
        NamedThreadFactory factory = new NamedThreadFactory(Thread.NORM_PRIORITY, "uil-pool-d-");
        cachedThreadPool = Executors.newCachedThreadPool(factory);
    }
}

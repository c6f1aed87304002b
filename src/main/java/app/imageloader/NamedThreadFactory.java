/*
 * Thread factory that names threads per pool. Each factory takes the next value of a process-wide
 * pool counter into its prefix together with "-thread-", then appends its own per-factory counter.
 * For example, with pool number 1 the threads end in 1-thread-1, 1-thread-2 and so on. Threads
 * join the creating thread's group, are forced non-daemon, and get the given priority.
 */
package app.imageloader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.evrinex.helpers.BundleKeys;

public final class NamedThreadFactory implements ThreadFactory
{
  public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
  public final AtomicInteger threadNumber = new AtomicInteger(1);
  public final ThreadGroup group;
  public final String namePrefix;
  public final int priority;

  public NamedThreadFactory(int priority, String namePrefix)
  {
    this.priority = priority;
    group = Thread.currentThread().getThreadGroup();
    this.namePrefix = BundleKeys.builderOf(namePrefix)
                            .append(POOL_NUMBER.getAndIncrement())
                            .append('-')
                            .append("thread")
                            .append('-')
                            .toString();
  }

  @Override
  public final Thread newThread(Runnable r)
  {
    final String name = namePrefix + threadNumber.getAndIncrement();
    final Thread th = new Thread(group, r, name, 0L);
    if (th.isDaemon()) th.setDaemon(false);
    // Thread.setPriority throws IllegalArgumentException if the value lies outside MIN_PRIORITY to
    // MAX_PRIORITY.
    th.setPriority(priority);
    return th;
  }
}

/*
 * Wraps the JDK default thread factory, keeping its thread settings but renaming each thread
 * gads-1, gads-2 and so on from a counter owned by this factory.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class GadsThreadFactory implements ThreadFactory {
  private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  private final AtomicInteger threadCounter = new AtomicInteger(1);
  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = defaultFactory.newThread(runnable);
    thread.setName("gads-" + threadCounter.getAndIncrement());
    return thread;
  }
}

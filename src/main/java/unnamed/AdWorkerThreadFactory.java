/*
 * Creates threads named from a fixed label and a counter for this factory that starts at 1, so the
 * threads read AdWorker(label) #1, #2 and so on.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AdWorkerThreadFactory implements ThreadFactory {
  private final AtomicInteger counter;
  final String label;
  AdWorkerThreadFactory(String label) {
    this.label = label;
    this.counter = new AtomicInteger(1);
  }
  @Override
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "AdWorker(" + this.label + ") #" + counter.getAndIncrement());
  }
}

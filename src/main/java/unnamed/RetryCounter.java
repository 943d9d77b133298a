package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts failures and successes. */
public final class RetryCounter {
  /**
   * Atomic counters let several threads record results without locking.
   */
  private final AtomicInteger failures = new AtomicInteger();
  private final AtomicInteger successes = new AtomicInteger();

  /** Adds a new success. */
  public void recordSuccess() {
    successes.getAndIncrement();
  }

  /** Adds a new failure. */
  public void recordFailure() {
    failures.getAndIncrement();
  }

  /** Resets the number of successes. */
  public void resetSuccesses() {
    // Only successes are cleared. The failure count keeps growing.
    successes.set(0);
  }
}

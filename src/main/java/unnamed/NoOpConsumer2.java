/*
 * Shared singleton Consumer2 whose accept casts the event to AdEvent and does nothing else; it
 * never invokes the callback.
 */
package unnamed;

public final class NoOpConsumer2 implements Consumer2 {
  public static final NoOpConsumer2 INSTANCE;

  private NoOpConsumer2() {
  }

  @Override
  public void accept(Object event, ResultCallback callback) {
    AdEvent adEvent = (AdEvent) event;
    return;
  }

  static {
    NoOpConsumer2 instance = new NoOpConsumer2();
    INSTANCE = instance;
  }
}

/*
 * Singleton EventConsumer whose accept casts its argument to AdEventForwarder and otherwise
 * ignores it.
 */
package unnamed;

public final class NoOpConsumer implements EventConsumer {
    private NoOpConsumer() {}

    @Override
    public final void accept(Object obj) {
        AdEventForwarder adEventForwarder = (AdEventForwarder) obj;
    }

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();
}

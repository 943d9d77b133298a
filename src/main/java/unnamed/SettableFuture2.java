package unnamed;

/**
 * A simple extension of {@code AbstractFuture2} that provides public methods for
 * setting the value or the exception.
 */
public final class SettableFuture2<V> extends AbstractFuture2<V> {
    /**
     * Private so that instances come only from create().
     */
    private SettableFuture2() {}

    public static <V> SettableFuture2<V> create() {
        return new SettableFuture2<>();
    }

    /**
     * Overridden only to make setting public.
     */
    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}

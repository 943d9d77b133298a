package unnamed;

import java.util.Set;

/** Supplier that wraps the provided set in a {@link StringSetSignalProvider}. */
public final class SetSupplier implements Supplier {

    private final Provider setSource;

    public SetSupplier(Provider setSource) {
        this.setSource = setSource;
    }

    /**
     * Builds a new provider on each call from the set the source returns at that moment.
     */
    @Override
    public final Object get() {
        Set set = (Set) setSource.get();
        return new StringSetSignalProvider(set);
    }
}

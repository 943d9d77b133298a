/*
 * A RequesterProvider that reports fixed version 52 and, on each createCallable call, returns a
 * new VersionedCallable wrapped by FutureUtils.wrap.
 */
package unnamed;

public final class VersionedCallableFactory implements RequesterProvider {
    VersionedCallableFactory() {
    }

    @Override
    public final int getVersion() {
        return 52;
    }

    @Override
    public final FutureResult createCallable() {
        return FutureUtils.wrap(new VersionedCallable());
    }
}

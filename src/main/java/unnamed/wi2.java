/*
 * Holds a value until e() clears it and hands it to a(); f() tells whether it was cleared.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

abstract class wi2<T> extends AtomicReference<T> implements x60 {

    wi2(T value) {
        super(wx1.d(value, "value is null"));
    }

    protected abstract void a(T value);

    @Override
    public final void e() {
        if (get() != null) {
            // getAndSet lets only one caller receive the value, so a() runs at most once.
            T v = getAndSet(null);
            if (v != null) {
                a(v);
            }
        }
    }

    @Override
    public final boolean f() {
        return get() == null;
    }
}

/*
 * Function that ignores its argument and returns whatever the source's getHolder gives at call
 * time.
 */
package unnamed;

public final class HolderGetter implements ObjectFunction {
    public final HolderSource source;

    public HolderGetter(HolderSource source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object obj) {
        return this.source.getHolder();
    }
}

/*
 * Event handler that casts the dispatched target to Target and passes it the holder's current
 * value together with the fixed index.
 */
package unnamed;

public final class IndexedSetter implements EventDispatcher {
    public final ValueHolder holder;
    public final int index;

    public IndexedSetter(ValueHolder holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void dispatch(Object target) {
        ValueHolder holder = this.holder;
        int index = this.index;
        Target sx = (Target) target;
        int marker = Config.marker;
        sx.setIndexed(holder.value, index);
    }
}

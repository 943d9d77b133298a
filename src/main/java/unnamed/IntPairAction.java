/*
 * Carries two ints so a size change can be delivered later; dispatch casts its argument to
 * SizeChangeListener and calls onSizeChanged with the two values in stored order.
 */
package unnamed;

public final class IntPairAction implements EventDispatcher
{
    public final int first;
    public final int second;
    
    public IntPairAction(final int first, final int second) {
        super();
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void dispatch(final Object o) {
        final int first = this.first;
        final int second = this.second;
        final SizeChangeListener listener = (SizeChangeListener)o;
        final int unusedIndex = PlayerHost.listenerIndex;
        listener.onSizeChanged(first, second);
    }
}

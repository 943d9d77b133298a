/*
 * Adapter that ignores every state-change argument and only asks the wrapped JustSource to emit a
 * value.
 */
package unnamed;

public final class ForwardingCallback implements StateListener {

    public final JustSource delegate;

    public ForwardingCallback(JustSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onStateChanged(
            boolean isSongActive, int state, String songId, String title) {
        delegate.emitValue();
    }
}
